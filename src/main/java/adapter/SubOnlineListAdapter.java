/*
 * Adapts a list of SubLink items for an AdapterView, one text row per link, drawn in a highlight
 * colour when the link is marked selected.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.comboplayer.R;

import java.util.ArrayList;

import model.SubLink;

public class SubOnlineListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubLink> subLinks = null;

    /**
     * The list is kept as passed, not copied, so changes to it appear after notifyDataSetChanged.
     */
    public SubOnlineListAdapter(Context mContext, ArrayList<SubLink> links) {
        context = mContext;
        subLinks = links;
    }

    @Override
    public int getCount() {
        return subLinks.size();
    }

    @Override
    public Object getItem(int location) {
        return subLinks.get(location);
    }


    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Reuses the recycled row when one is passed; otherwise it inflates a new row with no
        // parent.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_sub_item, null);
        }

        SubLink p = subLinks.get(position);

        TextView subName = (TextView) v.findViewById(R.id.subname_list);
        subName.setText(p.getName());

        // Both branches set a colour, so a reused row never keeps the previous link's highlight.
        if (!p.getSelected()) {
            subName.setTextColor(context.getResources().getColor(R.color.textNameSubList));
        } else {
            subName.setTextColor(context.getResources().getColor(R.color.textNameSubListSelected));
        }
        return v;
    }
}
