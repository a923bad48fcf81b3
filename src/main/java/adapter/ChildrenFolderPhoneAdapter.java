/*
 * Binds a list of Item objects to rows of the file item layout, each showing the item's image
 * resource and its name. The adapter holds the caller's list itself, not a copy, so changes to
 * that list show once the list view is told the data changed.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.comboplayer.R;

import java.util.ArrayList;

import model.Item;

/**
 * Lists file browser items (folders, "up", files), each with its icon and name.
 */
public class ChildrenFolderPhoneAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every getCount and getView call, so it must not be null.
     */
    private ArrayList<Item> items;

    public ChildrenFolderPhoneAdapter(Context mContext, ArrayList<Item> listItems) {
        context = mContext;
        items = listItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A non-null convertView is a recycled row of this layout; both views are overwritten
        // below, so no old values remain.
        if (v == null) {
            // Passing parent with attachToRoot false gives the row its layout params while the
            // list adds the row itself.
            v = LayoutInflater.from(context).inflate(R.layout.list_item_file, parent, false);
        }

        Item p = items.get(position);

        ImageView icon = (ImageView) v.findViewById(R.id.img_item_file);
        TextView name = (TextView) v.findViewById(R.id.txt_name_item_file);
        icon.setImageResource(p.get_ImgId());
        name.setText(p.getName());

        return v;
    }
}
