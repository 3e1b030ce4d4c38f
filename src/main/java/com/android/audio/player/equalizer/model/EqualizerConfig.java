/*
 * Keeps a room value and an ordered map of equalizer bands keyed by tag, and moves them to and
 * from one JSON string stored in player preferences under _equalizer_data_. Loading adds the
 * parsed bands to the map already held. Saving writes them in map order, so the positions used by
 * getBrand follow insertion order.
 */
package com.android.audio.player.equalizer.model;

import android.content.Context;

import com.android.audio.player.utils.PlayerPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [EqualizerConfig]
 *
 */
public class EqualizerConfig {

    private int room;

    /**
     * brands map
     */
    private Map<String, Brand> brands = new LinkedHashMap<>();

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    /**
     * Any failure surfaces as ConfigParseException, including no stored string, a missing brand
     * array or a malformed band. Fields absent from the JSON fall back to 0, or to an empty tag.
     */
    public void loadFromPreferences(Context context) throws ConfigParseException {
        String data = PlayerPreferences.getInstance().getString(context, "_equalizer_data_", null);
        try {
            JSONObject jsonObject = new JSONObject(data);
            setRoom(jsonObject.optInt("room"));

            JSONArray brandArray = jsonObject.optJSONArray("brand");

            for (int i = 0; i < brandArray.length(); i++) {

                JSONObject brandObject = brandArray.optJSONObject(i);

                Brand brand = new Brand();
                String tag = brandObject.optString("tag");
                brand.setTag(tag);
                brand.setMax(brandObject.optInt("max"));
                brand.setProgress(brandObject.optInt("progress"));
                brand.setMinEqualizer(brandObject.optInt("minEqualizer"));
                brand.setMaxEqualizer(brandObject.optInt("maxEqualizer"));

                brands.put(tag, brand);
            }

        } catch (Exception e) {
            throw new ConfigParseException("error to parse pre equalizer data");
        }
    }

    /**
     * Returns the band at an insertion position: after adding bass then treble, position 1 gives
     * treble. A position outside the map prints the error and returns null.
     */
    public Brand getBrand(int position) {

        try {
            Object[] keys = brands.keySet().toArray();
            return brands.get(keys[position]);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return null;

    }

    public void addBrand(Brand brand) {
        brands.put(brand.getTag(), brand);
    }

    /**
     * Rebuilds the whole JSON each time from the current room and bands. If building it throws,
     * the error is printed and nothing is stored.
     */
    public void saveToPreferences(Context context) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("room", getRoom());

            JSONArray jsonArray = new JSONArray();

            Object[] keys = brands.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                JSONObject brandObject = new JSONObject();
                Brand brand = brands.get(keys[i]);

                brandObject.put("tag", brand.getTag());
                brandObject.put("max", brand.getMax());
                brandObject.put("progress", brand.getProgress());
                brandObject.put("minEqualizer", brand.getMinEqualizer());
                brandObject.put("maxEqualizer", brand.getMaxEqualizer());

                jsonArray.put(i, brandObject);
            }

            jsonObject.put("brand", jsonArray);

            PlayerPreferences.getInstance().put(context, "_equalizer_data_", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
