/*
 * Groups the series info types as static nested classes: Episodes carry their fields as strings,
 * season included, and Seasons adds nothing. Both extend BaseModel, so they fit lists of
 * BaseModel, but CategoryItemAdapter shows an empty name for them.
 */
package com.ixsalin.iptv.android.models;

/** The info of a series: its seasons and episodes. */
public class SeriesInfoModel {
    public static class Episodes extends BaseModel {
        private String id;
        private String container_extension;
        private String title;
        private String season;
        private String movie_image;
        private boolean watched;

        public String getId() {
            return id;
        }

        public String getContainer_extension() {
            return container_extension;
        }

        public String getTitle() {
            return title;
        }

        public String getSeason() {
            return season;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public boolean isWatched() {
            return watched;
        }
    }

    public static class Seasons extends BaseModel {
    }
}
