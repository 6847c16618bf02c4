/* Stand-in for the unserved Baidu Map SDK: the user's position shown by the my-location layer (the latitude is kept). */
package com.baidu.mapapi.map;

public final class MyLocationData {
    public final double latitude;

    MyLocationData(Builder b) {
        latitude = b.latitude;
    }

    public static final class Builder {
        private double latitude;

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Dropped, unlike the SDK, which keeps longitude as a public field.
         */
        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
