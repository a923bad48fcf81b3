/*
 * Adapts a list of RootDictionary entries for an AdapterView; each row shows the entry's name with
 * a leading slash, followed by its size text.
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

import model.RootDictionary;

public class RootDictionaryAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<RootDictionary> rootDictionaries = null;

    /**
     * The list is stored as passed, not copied, so changes to it show after notifyDataSetChanged.
     */
    public RootDictionaryAdapter(Context mContext, ArrayList<RootDictionary> folders) {
        context = mContext;
        rootDictionaries = folders;
    }

    @Override
    public int getCount() {
        return rootDictionaries.size();
    }

    @Override
    public Object getItem(int location) {
        return rootDictionaries.get(location);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflates a new row only when no recycled row is passed in.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_root_item, null);
        }

        RootDictionary p = rootDictionaries.get(position);


        TextView name =  (TextView) v.findViewById(R.id.txt_name_root_memory);
        TextView size =  (TextView) v.findViewById(R.id.txt_size_root_memory);

        // e.g. a name of "storage" is shown as "/storage".
        name.setText("/" +p.getmName());
        size.setText(p.getmSize());

        return v;
    }
}
