package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalvalor.sdk.TKPage;
import com.norvifen.truckerdriver.bean.ConnectionPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts, a page at a time, ordered by name.
 */
public class ContactsUtils {

    private static final String[] PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI};
    private final Context mContext;

    public ContactsUtils(Context context) {
        mContext = context;
    }

    /**
     * Page page (from 1) of limit numbers, spaces and dashes removed. The page's count and pages
     * give the total; null when the contacts cannot be read.
     */
    public TKPage<List<ConnectionPerson>> getContactsByPage(int limit, int page) {
        Cursor cursor;
        try {
            cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
                    Phone.SORT_KEY_PRIMARY + " ASC");
        } catch (SecurityException e) {
            Dlog.e("ContactsUtils", e.toString());
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<ConnectionPerson> persons = new ArrayList<>();
        TKPage<List<ConnectionPerson>> result = new TKPage<>();
        try {
            result.count = cursor.getCount();
            if (cursor.moveToPosition((page - 1) * limit)) {
                do {
                    String number = cursor.getString(1);
                    persons.add(new ConnectionPerson(cursor.getString(0),
                            number == null ? null : number.replaceAll("[\\s-]", ""), cursor.getString(2)));
                } while (persons.size() < limit && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        result.page = page;
        result.limit = limit;
        result.pages = limit > 0 ? (result.count + limit - 1) / limit : 0;
        result.data = persons;
        return result;
    }
}
