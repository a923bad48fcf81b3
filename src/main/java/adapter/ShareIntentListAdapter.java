/*
 * Shows an array of ResolveInfo entries as rows of app icon and label, which are read through the
 * activity's PackageManager each time a row is bound. getItem returns the ResolveInfo itself, so a
 * click handler can tell which app was chosen.
 */
package adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.comboplayer.R;

/**
 * Lists the apps that take a share intent, each with its icon and label, for the app's own chooser.
 */
public class ShareIntentListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * A fixed array: getCount is its length, and getItem and getView index it directly.
     */
    private ResolveInfo[] items;

    public ShareIntentListAdapter(Activity mContext, ResolveInfo[] infos) {
        context = mContext;
        items = infos;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public ResolveInfo getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.share_intent_item, parent, false);
        }

        // The icon and label are loaded again on every bind, not cached, so a row scrolled back
        // into view reloads them.
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = items[position];

        ImageView icon = (ImageView) v.findViewById(R.id.img_share_intent);
        TextView label = (TextView) v.findViewById(R.id.txt_share_intent);
        icon.setImageDrawable(info.loadIcon(pm));
        label.setText(info.loadLabel(pm));

        return v;
    }
}
