/*
 * Fetches a user's health summary on a worker thread and stores the parsed result in the adapter's
 * healthInfo. It then posts what 1 to the adapter's handler on success, or what 0 to ask for a
 * retry.
 */
package com.selmeria.foogyc.contact;

import java.io.IOException;

import ideal.foogy.api.ModelParser;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseData;

class HealthDataLoader implements Runnable {
    final ContactInfoAdapter adapter;
    final long userId;

    HealthDataLoader(ContactInfoAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void run() {
        String url = FoogyApi.getBaseUrl() + "/api/v1/users/" + userId + "/user_healths";
        try {
            if (false) {
                // keeps the IOException handler below valid for the compiler
                throw (IOException) null;
            }
            ResponseData data = FoogyApi.getInstance(adapter.context).getRequest(url, true);
            if (data != null && data.body != null) {
                // Assigned before the null check, so a failed parse leaves healthInfo null and the
                // row keeps its empty text.
                adapter.healthInfo = ModelParser.parseHealthsSummary(data.body);

                if (adapter.healthInfo == null) {
                    adapter.handler.sendEmptyMessage(0);
                } else {
                    adapter.handler.sendEmptyMessage(1);
                }

            } else {
                adapter.handler.sendEmptyMessage(0);
            }
        } catch (IOException e) {
            // An IOException posts no message, so no retry follows it.
            e.printStackTrace();
        }

    }
}
