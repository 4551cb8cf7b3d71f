/*
 * Shows the widget background thumbnails, as many as the num_of_bg string resource sets, with a
 * native ad row at adapter position 2 once the WAMS library delivers one. Selection is kept in
 * selectedBackground as a thumbnail index, not an adapter position. Clicks, binding and
 * setSelectedBackground each convert between index and position by subtracting or adding one past
 * the ad row while nativeAd is set. A click marks the thumbnail, rebinds the old and new rows, and
 * passes the index to the RecyclerClickListener.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

public class WidgetThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDialogClickInterface, WAMSNativeListener {

    //Constants
    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_BG_ITEM = 1;

    private Context mContext;
    private NativeAd nativeAd = null;
    /**
     * Receives from each click the thumbnail index, already corrected for the ad row.
     */
    private RecyclerClickListener mRecyclerClickListener;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Index of the marked thumbnail; it starts at 0, so the first thumbnail is marked before any
     * click.
     */
    int selectedBackground;
    /**
     * Adapter position the ad occupies; while an ad is loaded, indexes from 2 up sit one row
     * lower.
     */
    private int NATIVE_POSITION = 2;

    @Override
    public void onDialogItemClick(int id) {
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View v) {
            super(v);

            adClick = v.findViewById(R.id.list_native_click);
            adTitle = v.findViewById(R.id.list_native_title);
            adImage = v.findViewById(R.id.list_native_media);
            adButton = v.findViewById(R.id.list_native_cta);
            adChoise = v.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * Create ViewHolder used for background item in list
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgBg;
        ImageView imgSelected;

        MyViewHolder(View v) {
            super(v);
            imgBg = v.findViewById(R.id.imgBG);
            // Only the thumbnail image takes clicks; the selection mark does not.
            imgBg.setOnClickListener(this);

            imgSelected = v.findViewById(R.id.imgSelected);
        }

        @Override
        public void onClick(View v) {
            // With an ad, adapter position 4 becomes index 3, and positions 0 and 1 are unchanged;
            // position 2 never reaches here, since that row holds an ad holder.
            int adapterPosition = getAdapterPosition();
            if (nativeAd != null && getAdapterPosition() > NATIVE_POSITION) {
                adapterPosition = getAdapterPosition() - 1;
            }
            // The mark is updated before the listener is told, so the old and new rows are already
            // queued to rebind when it runs.
            setSelectedBackground(adapterPosition);
            mRecyclerClickListener.onItemClicked(v, adapterPosition);
        }
    }

    public WidgetThemeAdapter(Context mContext, RecyclerClickListener recyclerClickListener) {
        this.mContext = mContext;
        mRecyclerClickListener = recyclerClickListener;
        // The ad load is requested first; a Throwable from the library is printed, and the adapter
        // keeps showing only thumbnails.
        try {
            WAMS.getInstance().loadNative(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Initialises the shared ImageLoader singleton used in onBindViewHolder; the display
        // options turn memory and disk caching off.
        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Takes a thumbnail index and turns the old and new indexes into adapter rows before
     * notifyItemChanged: with an ad, index 1 stays row 1 and index 4 becomes row 5. The old row is
     * notified before the assignment so it rebinds without the mark, and the new row then rebinds
     * with it.
     */
    public void setSelectedBackground(int position) {
        if (nativeAd != null) {
            if (selectedBackground < NATIVE_POSITION) {
                notifyItemChanged(selectedBackground);
            } else {
                notifyItemChanged(selectedBackground + 1);
            }
            selectedBackground = position;

            if (selectedBackground < NATIVE_POSITION) {
                notifyItemChanged(selectedBackground);
            } else {
                notifyItemChanged(selectedBackground + 1);
            }
        } else {
            // Without an ad, indexes and adapter positions are the same.
            notifyItemChanged(selectedBackground);
            selectedBackground = position;
            notifyItemChanged(selectedBackground);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 is the ad only while one is loaded; all other rows are thumbnails.
        return nativeAd != null && position == NATIVE_POSITION ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder vh;

        switch (viewType) {
            case VIEW_TYPE_AD: {
                View v = mInflater.inflate(R.layout.list_theme_native_ad, parent, false);
                vh = new ViewHolderAd(v);
                break;
            }
            case VIEW_TYPE_BG_ITEM: {
                View v = mInflater.inflate(R.layout.item_widget_theme, parent, false);
                vh = new MyViewHolder(v);
                break;
            }
            default: {
                View v = mInflater.inflate(R.layout.item_widget_theme, parent, false);
                vh = new MyViewHolder(v);
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                // Reached only while nativeAd is set. Titles over 35 characters are cut to 32 plus
                // an ellipsis, so a 50-character title becomes 35.
                String adTitle = nativeAd.getAdTitle();
                if (adTitle.length() > 35) {
                    adTitle = adTitle.substring(0, 32) + "...";
                }
                viewHolderAd.adTitle.setText(adTitle);
                try {
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                } catch (Exception error) {
                    Log.e("NATIVE_TEST", "Can not load ad icon for error: " + error.toString());
                }
                viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(viewHolderAd.adImage);
                clickableViews.add(viewHolderAd.adButton);
                // The container tracks ad interaction, and only the media view and the button are
                // registered as tappable.
                nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);

                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                if (nativeChoiseView != null) {
                    // Clearing first keeps a rebound ad row to a single AdChoicesView.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(nativeChoiseView);
                }
                break;
            case VIEW_TYPE_BG_ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                // From here on, position means the thumbnail index: with an ad, row 3 shows
                // bg_thumb_2.
                if (nativeAd != null && position > NATIVE_POSITION) {
                    position = position - 1;
                }

                //Loading thumbnail images
                // Thumbnails must be named bg_thumb_0 up to bg_thumb_(num_of_bg - 1). A missing
                // name resolves to id 0.
                String simgName = "bg_thumb_" + position;
                int imgId = mContext.getResources().getIdentifier(simgName, "drawable", mContext.getPackageName());
                imageLoader.displayImage("drawable://" + imgId, myViewHolder.imgBg, loaderDisplayOptions);

                //Mark the selected background
                if (position == selectedBackground) {
                    // The mark shows only on the row whose index equals selectedBackground; every
                    // other row sets it to GONE, so a recycled holder does not keep an old mark.
                    myViewHolder.imgSelected.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.imgSelected.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The thumbnail count is parsed from the num_of_bg string on every call, and an ad adds
        // one row to it, so 10 backgrounds give 11 rows.
        return nativeAd == null ? Integer.parseInt(mContext.getString(R.string.num_of_bg)) : Integer.parseInt(mContext.getString(R.string.num_of_bg)) + 1;
    }

    @Override
    public void onWAMSNativeReady(String placementId) {
        // Drops the old ad's view registration, then the next steps fetch the ad for the Native
        // placement resource and rebind everything, since the count and the positions from 2 on
        // change.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        nativeAd = WAMS.getInstance().getNativeAd(mContext, mContext.getString(R.string.Native));
        notifyDataSetChanged();
    }
}
