/*
 * Sends one image file to a complete URL as a blocking multipart POST through the client from
 * HTTPSUtils, with the saved login token in a usertoken header. Since execute() blocks, it has to
 * run off the main thread.
 */
package com.evbetro.unit;

import android.content.Context;
import android.text.TextUtils;

import com.evbetro.Application.HTTPSUtils;
import com.evbetro.Application.MyApplication;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadUtil {
    // Multipart POST: file part "file" (image/jpeg), optional field "type"; returns the body or "".
    public static String uploadFile(File file, String url, String type) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file));
            if (!TextUtils.isEmpty(type)) {
                builder.addFormDataPart("type", type);
            }
            // With no token saved the header still goes out, with an empty value.
            String token = MyApplication.getAppContext().getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE)
                    .getString("token", "");
            Request request = new Request.Builder().post(builder.build()).url(url)
                    .addHeader("usertoken", token).build();
            // try-with-resources closes the response, freeing the connection even when reading the
            // body throws.
            try (Response response = new HTTPSUtils(MyApplication.getAppContext()).getInstance()
                    .newCall(request).execute()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
