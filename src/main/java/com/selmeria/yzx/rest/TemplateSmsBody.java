/*
 * Collects the four fields of a template SMS request through setters and renders them as a JSON
 * object string.
 */
package com.selmeria.yzx.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateSmsBody {
    private String appId;
    private String templateId;
    private String to;
    private String param;

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * Unset fields are null, and org.json's put with a null value removes the key, so those fields
     * are omitted rather than written as null.
     */
    @Override
    public String toString() {
        JSONObject smsJsonObject = new JSONObject();
        try {
            smsJsonObject.put("appId",appId);
            smsJsonObject.put("param",param);
            smsJsonObject.put("templateId",templateId);
            smsJsonObject.put("to",to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return smsJsonObject.toString();
    }
}
