/*
 * List adapter that shows each saved folder as a row with its name and readable path, plus one ad
 * banner row. The ad row sits at the index fixed in the constructor as the list's last index, and
 * the item at that index is never drawn. getItemViewType returns 0 there and 1 elsewhere.
 * getViewTypeCount of 2 makes recycled views return only to rows of their own kind. Both kinds
 * share ViewHolder, each filling only its own fields.
 */
package com.bridaro.autofoldercleaner;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class PathAdapter extends ArrayAdapter<PathItem> {
    private final int adPosition;
    private final Context context;

    public PathAdapter(Context context, int resource, List<PathItem> objects) {
        super(context, resource, objects);
        this.context = context;
        // Computed once, so items added later do not move the ad. An empty list gives -1, so no
        // row is an ad.
        adPosition = objects.size() - 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ads, null);
                holder = new ViewHolder();
                holder.adView = convertView.findViewById(R.id.adView);
                holder.card_ads = convertView.findViewById(R.id.card_ads);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A card that is still hidden means no ad has loaded into this view yet, so a request
            // is made. A shown card keeps its banner.
            if (holder.card_ads.getVisibility() == View.GONE) {
                loadBanner(holder.adView, holder.card_ads);
            }

        } else {

            final PathItem item = getItem(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_path, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.path = convertView.findViewById(R.id.path);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Uri uri = Uri.parse(item.getPath());
            // The display name comes from the document provider for this tree URI.
            DocumentFile folder = DocumentFile.fromTreeUri(context, uri);

            holder.title.setText(folder.getName());

            // Colons become slashes and a document URI shows its document id alone. For
            // example, "/tree/a:b/document/a:b/c" becomes "/a/b/c".
            String path = uri.getPath().replace(":", "/");
            if (uri.getPathSegments().size() > 3)
                path = "/" + uri.getPathSegments().get(3).replace(":", "/");

            holder.path.setText(path);
        }
        return convertView;
    }

    /**
     * The card becomes visible only once an ad loads, so a failed request leaves the ad row
     * hidden.
     */
    public void loadBanner(AdView adViewMain, final CardView card_ads) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adViewMain.loadAd(adRequest);
        adViewMain.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                card_ads.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adPosition) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class ViewHolder {
        TextView title, path;
        AdView adView;
        CardView card_ads;
    }
}
