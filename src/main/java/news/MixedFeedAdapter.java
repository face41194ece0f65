/*
 * Shows one RecyclerView list that mixes news rows, category header strings and native ads, and
 * picks a layout and holder for each item by its class. A news row shows a logo drawable looked up
 * by name, or the title when it has no image, and passes favorite taps to a listener. A tap on the
 * row opens a web page with its title and URL. The delete button stores the item id as the
 * selected position and opens a context menu with one remove entry. The list is held by reference
 * and replaced through setItems or updateItems.
 */
package news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.giornaliitaliani.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sybelix.activities.WebActivity;
import com.sybelix.database.DatabaseContract;

import utils.Analytics;
import model.NewsItem;

import java.util.List;

public class MixedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

public interface OnItemActionListener {
void onFavoriteChanged(int position, int itemId, boolean isFav);
}

private final Context context;
private final OnItemActionListener listener;
private int selectedPosition;
/**
 * Holds NewsItem rows, String headers and any other object, such as a NativeAd, which gets the ad
 * view type.
 */
private List<Object> items;

// Loads the drawable resource by name; if it is missing, the news rows using that image are removed.
private static Drawable loadDrawable(String imgFileName, Context context) {
try {
// getIdentifier returns 0 for an unknown name, and getDrawable then throws, which sends control to
// the catch below.
int id = context.getResources().getIdentifier(imgFileName, "drawable", "com.giornaliitaliani");
return ContextCompat.getDrawable(context, id);
} catch (Exception e) {
// Deletes every news row whose image equals this name and notifies observers of the content URI;
// this bind still leaves the logo empty.
context.getContentResolver().delete(DatabaseContract.NewsColumns.CONTENT_URI, "news.image = ?", new String[]{imgFileName});
context.getContentResolver().notifyChange(DatabaseContract.NewsColumns.CONTENT_URI, null);
return null;
}
}

/**
 * Gives an empty string for non-news items, empty titles and any lookup failure such as an
 * out-of-range position.
 */
private String getTitle(int position) {
try {
Object item = items.get(position);
if (item instanceof NewsItem) {
NewsItem newsItem = (NewsItem) item;
return (newsItem != null && !TextUtils.isEmpty(newsItem.getTitle())) ? newsItem.getTitle() : "";
}
} catch (Exception ignored) {}
return "";
}

/**
 * A news item with no URL gets one fallback address, while a failed lookup, such as a non-news
 * item or a bad index, gets the other one from the catch.
 */
private String getUrl(int position) {
try {
NewsItem newsItem = (NewsItem) items.get(position);
return (newsItem != null && !TextUtils.isEmpty(newsItem.getUrl())) ? newsItem.getUrl() : "https://google.com";
} catch (Exception ignored) { return "https://news.google.com/"; }
}

/**
 * Passes the favorite state captured when the row was bound, not a toggled value.
 */
private void onFavoriteClick(int position, int itemId, boolean isFavorite, View v) {
if (listener != null) listener.onFavoriteChanged(position, itemId, isFavorite);
}

/**
 * Stores the item id, not the adapter position, as the selected position, then opens the delete
 * view's context menu through a long click. getSelectedPosition therefore holds that id while the
 * menu is shown.
 */
private void onDeleteClick(int itemId, NewsViewHolder holder, View v) {
setSelectedPosition(itemId);
holder.deleteView.performLongClick();
}

public MixedFeedAdapter(Context context, OnItemActionListener listener, List<Object> items) {
this.context = context;
this.listener = listener;
this.items = items;
}

/**
 * Fills the headline and the call-to-action, hides the icon view when the ad has no icon, and only
 * then binds the ad to the view with setNativeAd.
 */
private void populateAd(NativeAd nativeAd, NativeAdView adView) {
((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
NativeAd.Image icon = nativeAd.getIcon();
if (icon == null) {
adView.getIconView().setVisibility(View.GONE);
} else {
((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
adView.getIconView().setVisibility(View.VISIBLE);
}
adView.findViewById(R.id.ad_attribution).setVisibility(View.VISIBLE);
adView.getCallToActionView().setVisibility(View.VISIBLE);
adView.setNativeAd(nativeAd);
}

private void setSelectedPosition(int position) { selectedPosition = position; }

public int getSelectedPosition() { return selectedPosition; }

/**
 * Unlike updateItems, this does not notify RecyclerView, so the list on screen changes only on the
 * next refresh.
 */
public void setItems(List<Object> items) { this.items = items; }

public void updateItems(List<Object> items) { this.items = items; notifyDataSetChanged(); }

@Override
public int getItemCount() { return items.size(); }

@Override
public int getItemViewType(int position) {
// 1 is a news row and 2 is a header; every other object is 0 and gets the ad layout in
// onCreateViewHolder.
Object o = items.get(position);
if (o instanceof NewsItem) return 1;
if (o instanceof String) return 2;
return 0;
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
if (viewHolder.getItemViewType() == 1) {
NewsViewHolder holder = (NewsViewHolder) viewHolder;
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
holder.itemView.setElevation(5f);
final NewsItem current = (NewsItem) items.get(position);
// Any favorite value above zero counts as a favorite.
final boolean isFav = current.getFavorite() > 0;
holder.favoriteView.setImageDrawable(ContextCompat.getDrawable(context, isFav ? R.drawable.heart_on : R.drawable.heart_off));
final int itemId = current.getId();
holder.favoriteView.setOnClickListener(v -> onFavoriteClick(position, itemId, isFav, v));
// Recycled holders may come from either kind of row, so both branches set the visibility of the
// logo and of the title.
if (current.getImage() != null) {
holder.logoView.setImageDrawable(loadDrawable(current.getImage(), context));
holder.logoView.setVisibility(View.VISIBLE);
holder.titleView.setVisibility(View.GONE);
} else {
holder.logoView.setVisibility(View.GONE);
holder.titleView.setVisibility(View.VISIBLE);
holder.titleView.setText(getTitle(position));
}
holder.deleteView.setOnClickListener(v -> onDeleteClick(itemId, holder, v));
} else if (viewHolder.getItemViewType() == 0) {
// Type 0 holds any object that is neither news nor a String, so only a NativeAd gets filled in
// here.
if (items.get(position) instanceof NativeAd) {
final NativeAd nativeAd = (NativeAd) items.get(position);
final AdHolder holder = (AdHolder) viewHolder;
populateAd(nativeAd, holder.getAdView());
}
} else if (viewHolder.getItemViewType() == 2) {
((HeaderHolder) viewHolder).categoryView.setText(items.get(position).toString());
}
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
View view;
if (viewType == 0) {
view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_add, parent, false);
return new AdHolder(view);
} else if (viewType == 2) {
view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_header, parent, false);
return new HeaderHolder(view);
}
view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news, parent, false);
return new NewsViewHolder(view);
}

private class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
private final ImageView favoriteView;
private final ImageView logoView;
private final TextView titleView;
private final TextView deleteView;

NewsViewHolder(View itemView) {
super(itemView);
itemView.setOnClickListener(this);
favoriteView = itemView.findViewById(R.id.image_favorite);
logoView = itemView.findViewById(R.id.image_logo);
titleView = itemView.findViewById(R.id.news_name);
deleteView = itemView.findViewById(R.id.delete);
deleteView.setOnCreateContextMenuListener(this);
}

@Override
public void onClick(View v) {
Intent intent = new Intent(context, WebActivity.class);
// The position is read at click time. A NO_POSITION value of -1 makes items.get throw, and
// getTitle and getUrl catch that and return their fallbacks.
intent.putExtra("title_string", getTitle(getAdapterPosition()));
intent.putExtra("url", getUrl(getAdapterPosition()));
context.startActivity(intent);
Analytics.logEvent(context, "Action", "Click", getTitle(getAdapterPosition()), -1L);
}

@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
menu.add(Menu.NONE, 1, Menu.NONE, R.string.remove);
}
}

private static class AdHolder extends RecyclerView.ViewHolder {
private final NativeAdView adView;

/**
 * Registers the headline, call-to-action and icon subviews with the NativeAdView once per holder,
 * so populateAd can get them through its getters.
 */
AdHolder(View itemView) {
super(itemView);
adView = itemView.findViewById(R.id.ad_view);
adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
adView.setIconView(adView.findViewById(R.id.ad_icon));
}

public NativeAdView getAdView() { return adView; }
}

private static class HeaderHolder extends RecyclerView.ViewHolder {
private final TextView categoryView;

HeaderHolder(View itemView) {
super(itemView);
categoryView = itemView.findViewById(R.id.category);
}
}
}
