/*
 * Adapts a list of VideoElement items for an AdapterView, one text row per item, coloured by
 * whether that item is marked selected.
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

import model.VideoElement;

public class FilmListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<VideoElement> videoElements = null;

    /**
     * The list is kept as passed, not copied, so changes to it appear after notifyDataSetChanged.
     */
    public FilmListAdapter(Context mContext, ArrayList<VideoElement> videoes) {
        context = mContext;
        videoElements = videoes;
    }

    @Override
    public int getCount() {
        return videoElements.size();
    }

    @Override
    public Object getItem(int location) {
        return videoElements.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Reuses the recycled row when the AdapterView passes one; only a new row is inflated,
        // with no parent.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_film_item, null);
        }

        VideoElement p = videoElements.get(position);

        TextView fileName = (TextView) v.findViewById(R.id.filmname_list);
        fileName.setText(p.getName());


        // Both branches set a colour, so a reused row never keeps the colour of the item it showed
        // before.
        if (!p.getSelected()) {
            fileName.setTextColor(context.getResources().getColor(R.color.textNameSubList));
        } else {
            fileName.setTextColor(context.getResources().getColor(R.color.textNameSubListSelected));
        }
        return v;
    }
}
