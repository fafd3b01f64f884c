/*
 * Holds a link's url, text and short text, filled from a JSON object by readFrom and written back
 * by toJson under the same three keys.
 */
package app.link;

import java.util.LinkedHashMap;

import json.JsonUtils;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

public final class LinkInfo {
    private String url;
    private String text;
    private String shortText;

    public final String getUrl() { return this.url; }

    public final void readFrom(JsonObject json) {
        // A null object clears all three fields rather than keeping values from an earlier read.
        if (json == null) {
            this.url = null;
            this.text = null;
            this.shortText = null;
            return;
        }
        this.url = JsonUtils.getString(json, "url");
        this.text = JsonUtils.getString(json, "text");
        this.shortText = JsonUtils.getString(json, "shortText");
    }

    public final JsonObject toJson() {
        // LinkedHashMap keeps the keys in url, text, shortText order in the output.
        LinkedHashMap<String,JsonElement> map = new LinkedHashMap<>();
        JsonUtils.put(map, "url", this.url);
        JsonUtils.put(map, "text", this.text);
        JsonUtils.put(map, "shortText", this.shortText);
        return new JsonObject(map);
    }

    @Override
    public String toString() {
        return "url=\"" + this.url + "\", text=\"" + this.text + "\", shortText=\"" + this.shortText + "\"";
    }
}
