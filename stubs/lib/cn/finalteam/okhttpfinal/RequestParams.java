// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): the headers and form fields of one request.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers and form fields of a request, in the order they were added. A null value is left out.
 */
public class RequestParams {

    final Map<String, String> headers = new LinkedHashMap<>();
    final List<String[]> formFields = new ArrayList<>();

    public RequestParams() {
    }

    /**
     * The cycle context is ignored here; in OkHttpFinal it ties the request to that screen so the
     * request is cancelled with it.
     */
    public RequestParams(HttpCycleContext cycleContext) {
    }

    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public void addFormDataPart(String name, String value) {
        if (name != null && value != null) {
            formFields.add(new String[]{name, value});
        }
    }

    public void addFormDataPart(String name, int value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, long value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, float value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, double value) {
        addFormDataPart(name, String.valueOf(value));
    }

    public void addFormDataPart(String name, boolean value) {
        addFormDataPart(name, String.valueOf(value));
    }
}
