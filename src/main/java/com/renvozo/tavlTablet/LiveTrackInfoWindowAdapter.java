/*
 * Builds the custom Google Maps info window for live-tracking markers from the marker's title and
 * its multi-line snippet. getInfoWindow reads latitude and longitude from the snippet's location
 * line. When ApplicationStatistics.MapGeoCoding is "ENABLE", it rebuilds the text with that line's
 * value replaced by a geocoded address. Because getInfoWindow returns a view, the Maps API does
 * not fall back to getInfoContents.
 */
package com.renvozo.tavlTablet;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;
import com.renvozo.tavlTablet.Tavl.Utilities.GeoCoding;
import com.renvozo.tavlTablet.Tavl.Utilities.RegexUtilities;

public class LiveTrackInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private View myContentsView;
	private Context ct;

	public LiveTrackInfoWindowAdapter(Context ct) {
		this.ct = ct;
		ContextThemeWrapper wrapper = new ContextThemeWrapper(
				this.ct, R.style.card);
		LayoutInflater inflater = (LayoutInflater) wrapper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every getInfoWindow call inflates a fresh view and replaces this first one.
		myContentsView = inflater.inflate(R.layout.livetrack_infowindow, null);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		ContextThemeWrapper wrapper = new ContextThemeWrapper(ct,
				R.style.card);
		LayoutInflater inflater = (LayoutInflater) wrapper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myContentsView = inflater.inflate(R.layout.livetrack_infowindow, null);

		try {
			final RegexUtilities regexUtils = new RegexUtilities();

			final TextView tvTitle = ((TextView) myContentsView
					.findViewById(R.id.title));
			final TextView tvArtist = ((TextView) myContentsView
					.findViewById(R.id.artist));
			final TextView tvDuration = ((TextView) myContentsView
					.findViewById(R.id.duration));

			String snippet = marker.getSnippet();

			tvTitle.setText(marker.getTitle());

			String speedField = myContentsView.getResources()
					.getString(R.string.Infowindow_Speed);

			String latitude = "";
			String longitude = "";

			// The parsing below expects "label: lat,lng" lines; a missing line, separator or
			// number throws and is caught at the end.
			String[] snippetSplited = snippet.split("\n");

			// Snippets with a comment carry the location on the fourth line, otherwise on the second
			if (snippetSplited[0].contains("Comment")) {
				String commentLabel = snippetSplited[2];
				String location = snippetSplited[3];
				// For example "Position: 55.1, 12.3" splits at ": " and then at the comma into
				// latitude "55.1" and longitude "12.3".
				String[] locationSplit = location.split(": ");
				String[] latlng = locationSplit[1].split(",");
				latitude = latlng[0].trim();
				longitude = latlng[1].trim();

				// A second parse of the whole snippet takes the fourth ": "-separated piece, cuts
				// it at the first carriage return and splits it at the comma.
				String coordinatesText = snippet.split(": ")[3];
				String coordinatesLine = coordinatesText.split("\r")[0];
				String[] coordinates = coordinatesLine.split(",");
				String commentLatitude = coordinates[0];
				String commentLongitude = coordinates[1];

				// From here on, snippet holds only the comment line, which is what the speed
				// lookup below receives.
				snippet = commentLabel;
			} else {
				String location = snippetSplited[1];
				String[] locationSplit = location.split(": ");
				String[] latlng = locationSplit[1].split(",");
				latitude = latlng[0].trim();
				longitude = latlng[1].trim();
			}

			StringBuilder latlngString = new StringBuilder();

			if (ApplicationStatistics.MapGeoCoding
					.contentEquals("ENABLE")) {
				if (snippetSplited[0].contains("Comment")) {
					String addressString = new GeoCoding().getAddressFromLatLong(
							Double.parseDouble(latitude),
							Double.parseDouble(longitude), ct);
					for (int i = 0; i < snippetSplited.length; i++) {
						if (i == 3) {
							String field = snippetSplited[i];
							String[] values = field.split(": ");
							String value = values[1].replace(values[1],
									addressString);
							latlngString.append(values[0] + ": " + value
									+ "\r\n");
						} else if (i == 2) {
							String field = snippetSplited[i];
							latlngString.append("\n\n" + field + "\n");
						} else {
							String field = snippetSplited[i];
							latlngString.append(field);
						}

					}

					tvArtist.setText(latlngString.toString());
				} else {
					String addressString = new GeoCoding().getAddressFromLatLong(
							Double.parseDouble(latitude),
							Double.parseDouble(longitude), ct);
					for (int i = 0; i < snippetSplited.length; i++) {
						if (i == 1) {
							String field = snippetSplited[i];
							String[] values = field.split(": ");
							String value = values[1].replace(values[1],
									addressString);
							latlngString.append(values[0] + ": " + value
									+ "\r\n");
						} else if (i == 0) {
							String field = snippetSplited[i];
							latlngString.append("\n" + field + "\n");
						} else {
							String field = snippetSplited[i];
							latlngString.append(field);
						}
					}
					tvArtist.setText(latlngString.toString());
				}

			} else {
				tvArtist.setText(marker.getSnippet());
			}

			// The pattern is the localized speed label followed by up to four digits or a decimal
			// figure and a hyphen, or else a comma.
			regexUtils.GetSpeedFromString(snippet, speedField
					+ "(\\d{0,4}|[0-9]+.[0-9]+)-|,");

			tvDuration.setText("");

		} catch (Exception ex) {
			// A failed parse still returns the view, with whatever text was set before the
			// failure.
			ex.printStackTrace();
		}

		return myContentsView;
	}

}
