/*
 * Location attachment holding a latitude, a longitude and a title, converted to and from JSON
 * under the "lat", "lng" and "title" keys. Unlike the file attachments it has no hooks, and toJson
 * writes the same keys whether or not the JSON is for sending.
 */
package app.message.attachment;

import app.util.JsonUtils;

import org.json.JSONObject;

public class LocationAttachment implements Attachment {
    private double lat;
    private double lng;
    private String title;

    private static final String LAT_KEY = "lat";
    private static final String LNG_KEY = "lng";
    private static final String TITLE_KEY = "title";

    public LocationAttachment() {
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject obj = new JSONObject();
        try {
            // org.json rejects a NaN or infinite double, so such a lat makes put throw. The keys
            // after it are then skipped, and the partial object is still returned.
            obj.put(LAT_KEY, lat);
            obj.put(LNG_KEY, lng);
            obj.put(TITLE_KEY, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public LocationAttachment(String data) {
        parseFromJson(data);
    }

    private void parseFromJson(String data) {
        JSONObject obj = JsonUtils.parseJsonObject(data);
        lat = JsonUtils.getDouble(obj, LAT_KEY);
        lng = JsonUtils.getDouble(obj, LNG_KEY);
        title = JsonUtils.getString(obj, TITLE_KEY);
    }
}
