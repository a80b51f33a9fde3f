package com.galsaren.dream11champions;

/**
 * Plain holder for one entry of the recent list, with all three values kept as the Strings
 * received from the server.
 */
public class Recent {

    // Recent Id
    private String mRecentId;

    // Recent Name
    private String mRecentTitle;

    // Recent Date
    private String mRecentDate;

    /**
     * Construct a new {@link Recent} object
     * @param id is the identifier of the Recent
     * @param title is the name of the Recent
     * @param date is the posted date of the Recent
     */
    public Recent(String id, String title, String date) {
        // Values are stored as given, including null, and are never changed afterwards.
        mRecentId = id;
        mRecentTitle = title;
        mRecentDate = date;
    }

    public String getmRecentId() {
        return mRecentId;
    }

    public String getmRecentTitle() {
        return mRecentTitle;
    }

    public String getmRecentDate() {
        return mRecentDate;
    }
}
