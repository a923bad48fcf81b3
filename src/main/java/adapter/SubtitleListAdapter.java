package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.Item;

/**
 * Lists the player's subtitle browser items (folders, "up", subtitle files) with the same rows as
 * the phone memory browser.
 */
public class SubtitleListAdapter extends ChildrenFolderPhoneAdapter {

    public SubtitleListAdapter(Context mContext, ArrayList<Item> listItems) {
        super(mContext, listItems);
    }
}
