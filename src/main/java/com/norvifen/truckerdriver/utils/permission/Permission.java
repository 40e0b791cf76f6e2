package com.norvifen.truckerdriver.utils.permission;

import android.Manifest;

/**
 * The permissions the app asks for, grouped by the job that needs them.
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {

        /** Location reports, navigation and nearby goods. */
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        /** Taking and picking photos of documents, and scanning codes. */
        public static final String[] CAMERA_STORAGE = {Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        /** Finding friends among the phone's contacts. */
        public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

        private Group() {
        }
    }
}
