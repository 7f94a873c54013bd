/*
 * Serializable container for contact lists at several stages, plus an int mode that starts at 1.
 * reset sets every list to null and mode to -1, so the lists must be reassigned before any further
 * use.
 */
package com.zenvora.hepi.contacts;

import com.zenvora.hepi.modules.im.bean.ContactsSortBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsSortHolder implements Serializable{
    public ArrayList<ContactsSortBean> allContacts = new ArrayList<>();

    public ArrayList<ContactsSortBean> sortedContacts = new ArrayList<>();
    public ArrayList<ContactsSortBean> filteredContacts = new ArrayList<>();
    public ArrayList<ContactsSortBean> searchResults = new ArrayList<>();

    public int mode = 1;

    public void reset() {
        allContacts = null;
        sortedContacts = null;
        filteredContacts = null;
        searchResults = null;
        mode = -1;
    }
}
