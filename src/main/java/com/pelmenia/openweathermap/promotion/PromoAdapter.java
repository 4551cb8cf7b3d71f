/*
 * RecyclerView adapter that shows one icon per MoreAppsItem, loaded through Universal Image Loader
 * with a loading placeholder for pending, empty and failed images and with in-memory caching.
 * Tapping a row's store badge opens that item's store link through an ACTION_VIEW intent. SetItems
 * replaces the whole list and redraws every row. The view holder is an inner class so its click
 * handler can read the adapter's current list and context.
 */
package com.pelmenia.openweathermap.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.openweathermap.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ImageLoader imageLoader;
    private ArrayList<MoreAppsItem> moreAppsItems;
    private DisplayImageOptions loaderDisplayOptions;

    public PromoAdapter(Context context) {
        this.mContext = context;
        moreAppsItems = new ArrayList<>();

        ImageLoaderConfiguration loaderConfiguration =
                new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)
                        .showImageForEmptyUri(R.drawable.loading)
                        .showImageOnFail(R.drawable.loading)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .build();

        // The loader is a process-wide singleton; it is configured here and then kept in a field
        // for binding.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    public void SetItems(ArrayList<MoreAppsItem> itemList) {
        // The caller's list is kept by reference rather than copied, and notifyDataSetChanged
        // rebinds every visible row.
        this.moreAppsItems = itemList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.promo_item, parent, false);
        return new MyViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        // Only the icon is bound per row; the store link is read from the list at tap time in
        // MyViewHolder.
        imageLoader.displayImage(moreAppsItems.get(position).getGameIconLink(), mHolder.imgPromo, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        // Zero until SetItems supplies a list, so the screen shows no rows while loading.
        return moreAppsItems.size();
    }

    /**
     * Non-static so the click listener can reach moreAppsItems and mContext of this adapter.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPromo, imgPromoGoogleBadge;

        MyViewHolder(View itemView) {
            super(itemView);
            imgPromo = itemView.findViewById(R.id.imgPromo);
            imgPromoGoogleBadge = itemView.findViewById(R.id.imgPromoGoogleBadge);
            imgPromoGoogleBadge.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the current adapter position so recycled rows open the right
                            // link; a tap while no position is assigned is ignored.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            Intent viewIntent =
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    moreAppsItems
                                                            .get(getAdapterPosition())
                                                            .getGooglePlayLink()));
                            // mContext is the Context given to the constructor, so the link opens
                            // from that context.
                            mContext.startActivity(viewIntent);
                            Log.e("Promo Activity", "Item Clicked: " + getAdapterPosition());
                        }
                    });
        }
    }
}
