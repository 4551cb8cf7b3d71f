/*
 * Binds a search-result list supplied by the caller to rows that show the city name, temperature
 * and degree sign, and reports the list index of a tapped row to the RecyclerClickListener. The
 * constructor requests a native ad, and onWAMSNativeReady swaps in the new ad and rebuilds the
 * rows. getItemCount, getItemViewType, onBindViewHolder and onClick must all use NATIVE_POSITION
 * in the same way for positions to reach the right city.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.helper.MyCity;
import com.pelmenia.openweathermap.interfaces.RecyclerClickListener;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSNativeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows city search results. Once a native ad is loaded and the list reaches NATIVE_POSITION, the
 * ad takes that row and the cities after it move down by one.
 */
public class SearchCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WAMSNativeListener{

    private static final int VIEW_TYPE_AD = 0;
    private static final int VIEW_TYPE_BG_ITEM = 1;

    private NativeAd nativeAd = null;
    /**
     * Fixed at 5. For example, 5 results plus a loaded ad give 6 rows with the ad last, while 4
     * results give no ad row.
     */
    private int  NATIVE_POSITION = 5;

    private ArrayList<MyCity> mMyCities = new ArrayList<>();
    private Context mContext;
    private RecyclerClickListener mRecyclerClickListener;


    public SearchCityAdapter(Context context, ArrayList<MyCity> myCities, RecyclerClickListener recyclerClickListener){

        mContext = context;

        // Keeps the caller's list object itself, so changes the caller makes appear after the next
        // notify.
        this.mMyCities = myCities;

        this.mRecyclerClickListener = recyclerClickListener;

        // Requests the ad; any Throwable from the ad library is caught so the adapter is still
        // built.
        try {
            WAMS.getInstance().loadNative(SearchCityAdapter.this);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater ctInflater = LayoutInflater.from(parent.getContext());
        View sView;

        switch (viewType) {
            case VIEW_TYPE_AD:
                sView = ctInflater.inflate(R.layout.list_theme_native_ad, parent, false);
                holder = new ViewHolderAd(sView);
                break;
            case VIEW_TYPE_BG_ITEM:
                sView = ctInflater.inflate(R.layout.item_search_city, parent, false);
                holder = new MyViewHolder(sView);
                break;
            default:
                sView = ctInflater.inflate(R.layout.item_search_city, parent, false);
                holder = new MyViewHolder(sView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // The ad branch binds the ad's content and returns early, so none of the city code
                // below runs for that row.
                if (getItemViewType(position) == VIEW_TYPE_AD) {
                    ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
                    viewHolderAd.adTitle.setText(nativeAd.getAdTitle());
                    viewHolderAd.adImage.setNativeAd(nativeAd);
                    viewHolderAd.adButton.setText(nativeAd.getAdCallToAction());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(viewHolderAd.adImage);
                    clickableViews.add(viewHolderAd.adButton);
                    nativeAd.registerViewForInteraction(viewHolderAd.adClick, clickableViews);
                    // Clears old AdChoices views from a recycled holder before adding the new one.
                    viewHolderAd.adChoise.removeAllViews();
                    viewHolderAd.adChoise.addView(new AdChoicesView(mContext, nativeAd, true));
                    return;
                }
                // Cities after the ad row are shifted down by one.
                if (nativeAd != null && position > NATIVE_POSITION) {
                    position--;
                }
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtTemperature.setText(mMyCities.get(position).getTemperatureFormatted(mContext));
                myViewHolder.txtCityName.setText(mMyCities.get(position).getCityName());

                // CELSIUS
                if(mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("TEMPERATURE_VALUE", 0) == 0) {
                    myViewHolder.txtDeg.setText("\u2103");
                }else{
                    // FAHRENHEIT
                    myViewHolder.txtDeg.setText("\u2109");
                }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try {
            // The ad adds one row once it is loaded and the list reaches its position.
            size = (nativeAd != null && mMyCities.size() >= NATIVE_POSITION) ? mMyCities.size() + 1 : mMyCities.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With fewer than NATIVE_POSITION results, getItemCount never reaches row 5, so the ad
        // type is never asked for.
        return ((nativeAd != null) && (position == NATIVE_POSITION)) ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }



    @Override
    public void onWAMSNativeReady(String s) {
        // Detaches the previous ad from its views before the new one replaces it.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        // Takes the ad for the R.string.Native placement, then rebuilds the rows so that
        // getItemCount can add the ad row.
        nativeAd = WAMS.getInstance().getNativeAd(SearchCityAdapter.this.mContext, SearchCityAdapter.this.mContext.getString(R.string.Native));
        notifyDataSetChanged();
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {
        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View itemView) {
            super(itemView);
            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adImage = itemView.findViewById(R.id.list_native_media);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * Holds a result row's views. Only the row container is given a click listener.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout relativeHolder;
        TextView txtCityName;
        TextView txtTemperature;
        TextView txtDeg;

        MyViewHolder(View itemView) {

            super(itemView);

            // The typeface is loaded from assets for each holder created.
            Typeface fontInterface = Typeface.createFromAsset(
                    mContext.getAssets(),
                    mContext.getString(R.string.font_name_interface)
            );

            relativeHolder = itemView.findViewById(R.id.relativeHolder);
            relativeHolder.setOnClickListener(this);

            txtCityName = itemView.findViewById(R.id.txtCityName);
            txtCityName.setTypeface(fontInterface);

            txtTemperature = itemView.findViewById(R.id.txtTemperature);
            txtTemperature.setTypeface(fontInterface);

            txtDeg = itemView.findViewById(R.id.txtDeg);
            txtDeg.setTypeface(fontInterface);

        }

        @Override
        public void onClick(View v) {
            int position;
            // Uses the same shift as binding: with the ad at 5, adapter position 6 reports list
            // index 5.
            if(nativeAd!=null && getAdapterPosition()>NATIVE_POSITION){
                position = getAdapterPosition()-1;
            }else {
                position = getAdapterPosition();
            }

            // The listener gets a null view and only the list index of the tapped city.
            mRecyclerClickListener.onItemClicked(null, position);
        }
    }

    /**
     * Returns the list object this adapter binds, not a copy.
     */
    public ArrayList<MyCity> GetMyCities(){
        return mMyCities;
    }

}
