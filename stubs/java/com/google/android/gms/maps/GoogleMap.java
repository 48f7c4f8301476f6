package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK's GoogleMap. Nothing is drawn: it keeps the markers and the
 * camera position, and lists each marker's title and snippet as a line of its fragment's panel.
 */
public final class GoogleMap {
    private final LinearLayout panel;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraPosition cameraPosition;

    GoogleMap(LinearLayout panel) {
        this.panel = panel;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        TextView line = new TextView(panel.getContext());
        line.setText(options.getTitle() + "\n" + options.getSnippet());
        panel.addView(line);
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Not in the real SDK: the markers added so far, for tests.
     */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
