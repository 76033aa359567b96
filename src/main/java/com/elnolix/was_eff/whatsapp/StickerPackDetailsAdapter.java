/*
 * Feeds a RecyclerView one square ImageView per sticker of a single pack. Views are built in code
 * at the given size and padding. Binding points each view at its sticker's stickers_asset URI, so
 * the image is read through StickerContentProvider.openAssetFile.
 */
package com.elnolix.was_eff.whatsapp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The preview grid: one image a sticker, read through the app's sticker content provider.
 */
public class StickerPackDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final int errorResource;
    private final int imageSize;
    private final int imagePadding;
    private final StickerPack stickerPack;

    public StickerPackDetailsAdapter(LayoutInflater layoutInflater, int errorResource, int imageSize, int imagePadding,
                                     StickerPack stickerPack) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.imageSize = imageSize;
        this.imagePadding = imagePadding;
        this.stickerPack = stickerPack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(layoutInflater.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
        image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the image
        // view.
        return new RecyclerView.ViewHolder(image) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageURI(StickerPackLoader.getStickerAssetUri(stickerPack.identifier,
                stickerPack.stickers.get(position).imageFileName));
        // A URI that cannot be opened leaves the view without a drawable, so the error image takes
        // its place.
        if (image.getDrawable() == null) {
            image.setImageResource(errorResource);
        }
    }

    @Override
    public int getItemCount() {
        // One item per sticker, so positions index stickerPack.stickers directly.
        return stickerPack.stickers.size();
    }
}
