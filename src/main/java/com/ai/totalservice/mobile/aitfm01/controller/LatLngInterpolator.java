/*
 * Computes a point part way between two map coordinates, where fraction 0 gives the first point
 * and 1 the second. Linear blends latitude and longitude separately. LinearFixed does the same but
 * wraps the longitude difference so the path crosses the 180th meridian when that is shorter.
 * Spherical follows the great circle by blending the points as unit vectors on a sphere.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interpolates between two LatLng positions.
 */
public interface LatLngInterpolator {
    public abstract LatLng interpolate(float fraction, LatLng a, LatLng b);

    public class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // Example: from longitude 170 to -170 the delta is -340; adding 360 gives 20, so
                // fraction 0.5 yields 180, which LatLng normalizes, instead of 0 on the long way
                // round.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    public class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            // No wrap handling, so points on either side of the 180th meridian are joined the long
            // way round the globe.
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    public class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = Math.toRadians(from.latitude);
            double fromLng = Math.toRadians(from.longitude);
            double toLat = Math.toRadians(to.latitude);
            double toLng = Math.toRadians(to.longitude);
            double cosFromLat = Math.cos(fromLat);
            double cosToLat = Math.cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            // The sine is near zero when the points coincide or are antipodal (angle near 0 or
            // pi); the weights below would divide by it, so the start point is returned unchanged.
            if (sinAngle < 1E-6) {
                return from;
            }
            // Slerp weights: at fraction 0, a is 1 and b is 0; at fraction 1 they swap, so the
            // ends reproduce the two inputs exactly.
            double a = Math.sin((1 - fraction) * angle) / sinAngle;
            double b = Math.sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
            double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
            double z = a * Math.sin(fromLat) + b * Math.sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
            double lng = Math.atan2(y, x);
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }

        /**
         * Central angle in radians, from 0 to pi, between two points whose coordinates are already
         * in radians.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                    Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2)));
        }
    }

}
