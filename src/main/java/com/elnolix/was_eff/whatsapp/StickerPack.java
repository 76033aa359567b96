/*
 * Reference-final value object for one pack and its stickers, which crosses between activities as
 * a Parcelable. writeToParcel writes the pack fields, a sticker count, then each sticker's name,
 * emoji list and size, and CREATOR reads them back in exactly that order, so the two must change
 * together.
 */
package com.elnolix.was_eff.whatsapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker pack as listed in the app's contents.json, with its files under assets/<identifier>/.
 */
public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
    }

    /** One sticker: its file name, its emojis and its file size in bytes. */
    public static class Sticker {
        public final String imageFileName;
        public final List<String> emojis;
        public final long size;

        public Sticker(String imageFileName, List<String> emojis, long size) {
            this.imageFileName = imageFileName;
            this.emojis = emojis;
            this.size = size;
        }
    }

    /**
     * Sums the stickers' byte sizes into a long. Three stickers of 2626 bytes give 7878, and an
     * empty list gives 0.
     */
    public long getTotalSize() {
        long total = 0;
        for (Sticker sticker : stickers) {
            total += sticker.size;
        }
        return total;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        // The count tells the reader how many sticker records follow.
        dest.writeInt(stickers.size());
        for (Sticker sticker : stickers) {
            dest.writeString(sticker.imageFileName);
            dest.writeStringList(sticker.emojis);
            dest.writeLong(sticker.size);
        }
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            String identifier = in.readString();
            String name = in.readString();
            String publisher = in.readString();
            String trayImageFile = in.readString();
            int count = in.readInt();
            List<Sticker> stickers = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the name, emojis and size are read in
                // the order writeToParcel wrote them.
                stickers.add(new Sticker(in.readString(), in.createStringArrayList(), in.readLong()));
            }
            return new StickerPack(identifier, name, publisher, trayImageFile, stickers);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
