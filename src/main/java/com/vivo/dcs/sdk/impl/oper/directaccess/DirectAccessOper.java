/*
 * Receives client operation requests as a ModelListener, hands each one to HeavyTaskExecutor, then
 * routes it by oper (1, 3, 4) and by route code (1000001, 1000002, 1000003). Route 1000003 parses
 * a JSON body, checks the required fields and passes typed objects to MemoryKit along with a
 * DirectAccessMemoryCallback. Route 1000001 forwards the raw body to a content provider. Route
 * 1000002 validates a richer body, derives a data protocol and an intent protocol from it, calls
 * the provider once or twice and merges both replies. Replies go back through
 * operRequest.getExtra().onResponse as a DataResponse. The only shared state is the Context, used
 * for MemoryKit setup, the donation support check and content resolver access.
 */
package com.vivo.dcs.sdk.impl.oper.directaccess;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.vivo.dcs.sdk.model.DataResponse;
import com.vivo.dcs.sdk.model.ClientOperRequest;
import com.vivo.memorykit.MemoryKit;
import com.vivo.memorykit.bean.Memory;
import com.vivo.memorykit.bean.MemoryDelete;
import com.vivo.memorykit.bean.Moment;
import com.vivo.memorykit.bean.Note;
import com.vivo.memorykit.bean.Person;

import app.util3.HeavyTaskExecutor;
import dcs.common.DcsLog;
import dcs.common.DcsUtils;
import dcs.common.GsonUtil;

import app.dcs.ModelListener;

import java.util.List;
import java.util.Set;

public class DirectAccessOper implements ModelListener {
    private static final String TAG = "AIESystemDataClientOper";
    /**
     * Read after the constructor returns, on executor threads, by the provider calls and the
     * donation support checks.
     */
    private Context context;

    public DirectAccessOper(Context context) {
        this.context = context;
        // MemoryKit is initialized here, before any request can arrive, because the memory paths
        // call MemoryKit.Companion.getInstance() and never initialize it themselves.
        MemoryKit.Companion.initialize(this.context);
    }

    @Override
    public void onResult(ClientOperRequest operRequest) {
        // oper 1 goes to the add path, 3 to delete and 4 to update; any other value is dropped
        // without a response. Each case submits the work to HeavyTaskExecutor, so onResult returns
        // at once and the provider and MemoryKit calls run off the caller's thread.
        switch (operRequest.getOper()) {
            case 1:
                HeavyTaskExecutor.getInstance().execute(() -> {
                    addRoute(operRequest);
                });
                break;

            case 3:
                HeavyTaskExecutor.getInstance().execute(() -> {
                    deleteRoute(operRequest);
                });
                break;
            case 4:
                HeavyTaskExecutor.getInstance().execute(() -> {
                    updateRoute(operRequest);
                });
                break;
            default:
                break;
        }
    }

    /**
     * The route methods only forward to the dispatchers; the null checks live in each dispatcher,
     * which runs on the executor thread.
     */
    private void addRoute(ClientOperRequest operRequest) {
        dispatchAdd(operRequest);
    }
    private void updateRoute(ClientOperRequest operRequest) {
        dispatchUpdate(operRequest);
    }
    private void deleteRoute(ClientOperRequest operRequest) {
        dispatchDelete(operRequest);
    }

    private void dispatchAdd(ClientOperRequest operRequest) {
        if (operRequest == null) {
            DcsLog.error(TAG, "addData: request is null");
            return;
        }
        int routeCode = operRequest.getRouteCode();
        // Route 1000001 sends the body unchanged to the provider, 1000002 does the combined data
        // and intent donation, and 1000003 stores memory data; unknown route codes are ignored.
        switch (routeCode) {
            case 1000001:
                addDonation(operRequest);
                break;
            case 1000002:
                mixDonateRoute(operRequest);
                break;
            case 1000003:
                addMemory(operRequest);
                break;
            default:
                break;
        }
    }

    private void dispatchUpdate(ClientOperRequest operRequest) {
        if (operRequest == null) {
            DcsLog.error(TAG, "updateData: request is null");
            return;
        }
        int routeCode = operRequest.getRouteCode();
        // Only route 1000003 does real work on update; route 1000001 is accepted but skipped, and
        // route 1000002 falls to default.
        switch (routeCode) {
            case 1000001:
                skipUpdate(operRequest);
                break;
            case 1000003:
                updateMemory(operRequest);
                break;
            default:
                break;
        }
    }

    private void dispatchDelete(ClientOperRequest operRequest) {
        if (operRequest == null) {
            DcsLog.error(TAG, "deleteData: request is null");
            return;
        }
        int routeCode = operRequest.getRouteCode();
        // As with update, only route 1000003 deletes anything; route 1000001 is skipped and every
        // other code falls to default.
        switch (routeCode) {
            case 1000001:
                skipDelete(operRequest);
                break;
            case 1000003:
                deleteMemory(operRequest);
                break;
            default:
                break;
        }
    }

    private void skipUpdate(ClientOperRequest operRequest) {
        // nothing is done for updates on this route
    }

    private void skipDelete(ClientOperRequest operRequest) {
        // nothing is done for deletes on this route
    }

    /**
     * Memory add with code 5000 for missing fields or a malformed or non-object body, and 2000 for
     * failures inside the try.
     */
    private void addMemory(ClientOperRequest operRequest) {
        // A body that fails to parse, or that parses to an array or a primitive, leaves jsonObject
        // null, which gets the same reply as a missing field.
        JsonElement jsonElement = parseRequest(operRequest.getRequestParams());
        JsonObject jsonObject = jsonElement != null && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        // validateMemoryParams returns true for invalid input, hence no negation. It checks
        // presence only, so a JSON null or a wrongly shaped field gets past this point and fails
        // inside the try instead.
        if (jsonObject == null || validateMemoryParams(jsonObject)) {
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(5000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("params invalid")
                    .build());
            return;
        }
        try {
            // getAsString throws if type or source is an object or JSON null, and the catch below
            // answers that with 2000 rather than 5000.
            String type = jsonObject.get("type").getAsString();
            String source = jsonObject.get("source").getAsString();
            // Type "all" expects data to be a single object holding a whole Memory; every other
            // type expects data to be an array of nodes. If the shape does not match,
            // getAsJsonObject or getAsJsonArray throws and the catch replies with 2000.
            if ("all".equals(type)) {
                Memory memory = GsonUtil.fromJsonObject(jsonObject.get("data").getAsJsonObject(), Memory.class);
                DcsLog.debug(TAG, "memoryDonateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " memory=" + memory);
                // No reply is sent from this method on this path; the request is handed to
                // DirectAccessMemoryCallback together with this instance.
                MemoryKit.Companion.getInstance().addMemoryAsync(source, memory, new DirectAccessMemoryCallback(this, operRequest));
            } else {
                JsonArray array = jsonObject.get("data").getAsJsonArray();
                if ("moment".equals(type)) {
                    // The anonymous TypeToken subclass carries the element type List<Moment> at
                    // run time, so the generic type is not lost to erasure when
                    // GsonUtil.fromJsonArray builds the list.
                    List<Moment> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Moment>>() {});
                    DcsLog.debug(TAG, "memoryDonateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " momentList=" + nodeList);
                    MemoryKit.Companion.getInstance().addMomentListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                } else if ("person".equals(type)) {
                    List<Person> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Person>>() {
                    });
                    DcsLog.debug(TAG, "memoryDonateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " personList=" + nodeList);
                    MemoryKit.Companion.getInstance().addPersonListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                } else if ("note".equals(type)) {
                    List<Note> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Note>>() {
                    });
                    DcsLog.debug(TAG, "memoryDonateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " noteList=" + nodeList);
                    MemoryKit.Companion.getInstance().addNoteListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                }
            }
        } catch (Exception e) {
            DcsLog.errorWithThrowable(TAG, "memoryDonateRoute error: " + e.getMessage(), e);
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(2000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("memoryKit inner error")
                    .build());
        }
    }

    /**
     * Mirrors addMemory step for step, with the same 5000 and 2000 replies, but calls the
     * MemoryKit update methods. A change to the body format has to be made in both methods.
     */
    private void updateMemory(ClientOperRequest operRequest) {
        JsonElement jsonElement = parseRequest(operRequest.getRequestParams());
        JsonObject jsonObject = jsonElement != null && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        if (jsonObject == null || validateMemoryParams(jsonObject)) {
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(5000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("params invalid")
                    .build());
            return;
        }
        try {
            String type = jsonObject.get("type").getAsString();
            String source = jsonObject.get("source").getAsString();
            if ("all".equals(type)) {
                Memory memory = GsonUtil.fromJsonObject(jsonObject.get("data").getAsJsonObject(), Memory.class);
                DcsLog.debug(TAG, "memoryUpdateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " memory=" + memory);
                MemoryKit.Companion.getInstance().updateMemoryAsync(source, memory, new DirectAccessMemoryCallback(this, operRequest));
            } else {
                JsonArray array = jsonObject.get("data").getAsJsonArray();
                if ("moment".equals(type)) {
                    List<Moment> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Moment>>() {});
                    DcsLog.debug(TAG, "memoryUpdateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " momentList=" + nodeList);
                    MemoryKit.Companion.getInstance().updateMomentListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                } else if ("person".equals(type)) {
                    List<Person> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Person>>() {});
                    DcsLog.debug(TAG, "memoryUpdateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " personList=" + nodeList);
                    MemoryKit.Companion.getInstance().updatePersonListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                } else if ("note".equals(type)) {
                    List<Note> nodeList = GsonUtil.fromJsonArray(array, new TypeToken<List<Note>>() {});
                    DcsLog.debug(TAG, "memoryUpdateRoute type=" + type + " source=" + source + " requestParams=" + operRequest.getRequestParams() + " noteList=" + nodeList);
                    MemoryKit.Companion.getInstance().updateNoteListAsync(source, nodeList, new DirectAccessMemoryCallback(this, operRequest));
                }
            }
        } catch (Exception e) {
            DcsLog.errorWithThrowable(TAG, "memoryUpdateRoute error: " + e.getMessage(), e);
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(2000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("memoryKit inner error")
                    .build());
        }
    }

    /**
     * Unlike add and update, delete needs only type and source, not data.
     */
    private void deleteMemory(ClientOperRequest operRequest) {
        JsonElement jsonElement = parseRequest(operRequest.getRequestParams());
        JsonObject jsonObject = jsonElement != null && jsonElement.isJsonObject() ? jsonElement.getAsJsonObject() : null;
        if (jsonObject == null || validateDeleteParams(jsonObject)) {
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(5000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("params invalid")
                    .build());
            return;
        }
        try {
            String source = jsonObject.get("source").getAsString();
            // The original request string is decoded a second time, straight into MemoryDelete, so
            // its JSON field names must match that class. source still comes from the JsonObject
            // parsed above.
            MemoryDelete memoryDelete = GsonUtil.fromJsonString(operRequest.getRequestParams(), MemoryDelete.class);
            if (memoryDelete != null) {
                DcsLog.debug(TAG, "memoryDeleteRoute type=" + memoryDelete.getType() + " source=" + source + " outerIdList=" + memoryDelete.getOuterIdList());
                MemoryKit.Companion.getInstance().deleteAsync(source, memoryDelete, new DirectAccessMemoryCallback(this, operRequest));
            }
        } catch (Exception e) {
            DcsLog.errorWithThrowable(TAG, "memoryDeleteRoute error: " + e.getMessage(), e);
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(2000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("memoryKit inner error")
                    .build());
        }
    }

    /**
     * Route 1000001: the request body is neither parsed nor checked here. It goes as the payload,
     * along with requestId, oper and routeCode, to provider method DataCenterDonationCaller with
     * arg add.
     */
    private void addDonation(ClientOperRequest operRequest) {
        if (!DcsUtils.supportNewDonate(context)) {
            return;
        }
        String method = "DataCenterDonationCaller";
        String arg = "add";
        Bundle dataBundle = buildRequestBundle(operRequest, operRequest.getRequestParams());
        Bundle dataResponse = callProvider(operRequest, method, arg, dataBundle);
        // A null provider reply, whether from a missing client or a thrown call, becomes a 2000
        // reply inside buildRouteResponse.
        operRequest.getExtra().onResponse(buildRouteResponse(operRequest, dataResponse));
    }

    /**
     * Route 1000002. The steps run in a fixed order: validate the body, build and send the data
     * protocol when donation is supported, build and send the intent protocol according to
     * donateMode, then send one merged reply.
     */
    private void mixDonateRoute(ClientOperRequest operRequest) {
        DcsLog.debug(TAG, "mixDonateRoute: requestParams=" + operRequest.getRequestParams());
        JsonElement jsonElement = parseRequest(operRequest.getRequestParams());
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // validateDonateRequestSafely returns true both for invalid input and when the check
        // throws, so a wrongly typed field, such as meta given as a string, also gets 5000 here.
        // The reply fixes oper at 1 because only dispatchAdd reaches this route.
        if (validateDonateRequestSafely(operRequest.getRouteCode(), jsonObject)) {
            operRequest.getExtra().onResponse(new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(5000)
                    .withOper(1)
                    .withErrorMsg("params invalid")
                    .build());
            return;
        }

        String donateProtocol = null;
        Bundle dataResponse = null;
        // donateSuccess records only whether new donation is supported, not the provider's answer,
        // which buildMixResponse reads from dataResponse. When it is false, donateProtocol and
        // dataResponse stay null.
        boolean donateSuccess = DcsUtils.supportNewDonate(context);
        if (donateSuccess) {
            // This has to run before buildIntentProtocol. Building intent items with a keyList
            // replaces the content of the request's own entity objects inside jsonObject, and the
            // data protocol needs the unfiltered content.
            donateProtocol = buildDonateProtocol(jsonObject);
            String method = "DataCenterDonationCaller";
            String arg = "add";
            Bundle dataBundle = buildRequestBundle(operRequest, donateProtocol);
            dataResponse = callProvider(operRequest, method, arg, dataBundle);
        }
        // Validation has already read donateMode with getAsInt, so for a body that passed it this
        // read cannot throw.
        int donateMode = jsonObject.get("donateMode").getAsInt();
        String intentProtocol = buildIntentProtocol(donateMode, jsonObject);
        Bundle intentResponse = null;
        // Mode 1 sends a single intent object with arg donateIntent, and mode 2 sends a JSON array
        // with arg donateIntentList. Any other mode passes validation but makes no intent call, so
        // intentResponse stays null and buildMixResponse turns that into a 2000 reply.
        if (donateMode == 1) {
            String method = "donation";
            String arg = "donateIntent";
            Bundle intentBundle = buildIntentBundle(operRequest, intentProtocol);
            intentResponse = callProvider(operRequest, method, arg, intentBundle);
        } else if (donateMode == 2) {
            String method = "donation";
            String arg = "donateIntentList";
            Bundle intentBundle = buildIntentBundle(operRequest, intentProtocol);
            intentResponse = callProvider(operRequest, method, arg, intentBundle);
        }
        operRequest.getExtra().onResponse(
                buildMixResponse(operRequest, donateMode, donateSuccess, donateProtocol, intentProtocol, dataResponse, intentResponse));
    }

    /**
     * Copies protocolVer, donateMode, meta and the optional extras, and rebuilds data item by item
     * through buildEntityContent: one object for mode 1, an array for mode 2. If anything throws,
     * the fields added so far are still serialized, so the result is never null.
     */
    private String buildDonateProtocol(JsonObject jsonObject) {
        JsonObject dataDonateProtocolObj = new JsonObject();
        try {
            // JsonObject.add stores JsonNull for a null value, so a missing protocolVer would show
            // up as null; validation already requires it.
            dataDonateProtocolObj.add("protocolVer", jsonObject.get("protocolVer"));
            int donateMode = jsonObject.get("donateMode").getAsInt();
            dataDonateProtocolObj.addProperty("donateMode", donateMode);
            dataDonateProtocolObj.add("meta", jsonObject.get("meta"));

            if (1 == donateMode) {
                JsonObject intentData = jsonObject.get("data").getAsJsonObject();
                JsonObject dataObject = buildEntityContent(jsonObject, intentData);
                dataDonateProtocolObj.add("data", dataObject);
            } else if (2 == donateMode) {
                JsonArray dataIntentArr = jsonObject.get("data").getAsJsonArray();
                JsonArray dataArr = new JsonArray();
                // Each item must be an object, or getAsJsonObject throws and the catch ends the
                // build; in mode 2, validation has already rejected non-object items.
                for (JsonElement intentElement : dataIntentArr) {
                    JsonObject intentObj = intentElement.getAsJsonObject();
                    JsonObject dataObject = buildEntityContent(jsonObject, intentObj);
                    dataArr.add(dataObject);
                }
                dataDonateProtocolObj.add("data", dataArr);
            }
            JsonElement extras = jsonObject.get("extras");
            if (extras != null) {
                dataDonateProtocolObj.add("extras", extras);
            }
        } catch (Exception e) {
            DcsLog.error(TAG, "parseAndBuildDataDonateProtocol exception e " + e);
        }
        return dataDonateProtocolObj.toString();
    }

    /**
     * Returns an object string for mode 1, an array string for mode 2, and null for any other mode
     * or when reading data throws. For mode 1 or 2, a null result still reaches the provider as a
     * null payload.
     */
    private String buildIntentProtocol(int donateMode, JsonObject jsonObject) {
        try {
            JsonObject intentObj;
            if (donateMode == 1) {
                JsonObject intentData = jsonObject.get("data").getAsJsonObject();
                intentObj = buildIntentItem(jsonObject, intentData);
                return intentObj.toString();
            } else if (donateMode == 2) {
                JsonArray dataArr = jsonObject.get("data").getAsJsonArray();
                JsonArray intentArr = new JsonArray();
                // Every item gets the same top-level id, name, version, type and source. For
                // example, data [{action}, {entity}] yields an array of two intents that differ
                // only in their action or entity.
                for (JsonElement intentElement : dataArr) {
                    JsonObject element = intentElement.getAsJsonObject();
                    JsonObject intent = buildIntentItem(jsonObject, element);
                    intentArr.add(intent);
                }
                return intentArr.toString();
            }
        } catch (Exception e) {
            DcsLog.error(TAG, "parseAndBuildIntentDonateProtocol exception e " + e);
        }
        return null;
    }

    /**
     * Builds a fresh item for the data protocol: entity content keeps only the keys listed under
     * the schema's content properties, and action is copied as is. Example: schema keys {title,
     * time} with content {"title":"a","x":1} give entity content {"title":"a"}, plus the entity id
     * when one is present.
     */
    private JsonObject buildEntityContent(JsonObject jsonObject, JsonObject intentData) {
        JsonObject dataObject = new JsonObject();
        JsonElement entityEle = intentData.get("entity");
        if (entityEle != null) {
            JsonObject entityObject = new JsonObject();
            JsonObject entityObj = entityEle.getAsJsonObject();
            // getSchemaKeys throws when the schema has no entity content properties path; the
            // catch in buildDonateProtocol then ends the whole data build.
            Set<String> schemaKeyList = getSchemaKeys(jsonObject);
            JsonObject contentObj = entityEle.getAsJsonObject().get("content").getAsJsonObject();
            // With a null or empty key set the entity is left out entirely rather than copied
            // unfiltered, so the item may hold only action, or nothing at all.
            if (schemaKeyList != null && !schemaKeyList.isEmpty()) {
                DcsLog.debug(TAG, "buildData " + "schemaKeyList =" + schemaKeyList + "contentKeyList=" + contentObj.keySet());
                JsonObject contentObject = new JsonObject();
                for (String key : schemaKeyList) {
                    JsonElement jsonElement = contentObj.get(key);
                    // Schema keys that are absent from content are skipped, not written as null.
                    if (jsonElement != null) {
                        contentObject.add(key, jsonElement);
                    }
                }
                JsonElement id = entityObj.get("id");
                if (id != null) {
                    entityObject.add("id", id);
                }
                entityObject.add("content", contentObject);
                dataObject.add("entity", entityObject);
            }
        }
        JsonElement actionEle = intentData.get("action");
        if (actionEle != null) {
            dataObject.add("action", actionEle);
        }
        return dataObject;
    }

    /**
     * Walks meta.schema.properties.entity.properties.content.properties and returns its key names.
     * A missing step makes get return null, and the next call on it throws, as does
     * getAsJsonObject on any non-object value along the path.
     */
    private Set<String> getSchemaKeys(JsonObject jsonObject) {
        return jsonObject.get("meta").getAsJsonObject().get("schema").getAsJsonObject()
                .get("properties").getAsJsonObject()
                .get("entity").getAsJsonObject()
                .get("properties").getAsJsonObject()
                .get("content").getAsJsonObject()
                .get("properties").getAsJsonObject().keySet();
    }

    /**
     * Copies the top-level id, name, version, type and source into every intent, then adds the
     * item's own action and entity. When keyList is given, entity content is cut down to those
     * keys; without it the entity goes through whole. Example: keyList ["title"] with content
     * {"title":"a","x":1} leaves content {"title":"a"}.
     */
    private JsonObject buildIntentItem(JsonObject jsonObject, JsonObject element) {
        JsonObject intent = new JsonObject();
        intent.add("id", jsonObject.get("id"));
        intent.add("name", jsonObject.get("name"));
        intent.add("version", jsonObject.get("version"));
        intent.add("type", jsonObject.get("type"));
        intent.add("source", jsonObject.get("source"));

        JsonElement action = element.get("action");
        if (action != null) {
            intent.add("action", action);
        }
        JsonElement entity = element.get("entity");
        if (entity != null) {
            // entityObject is the request's own entity object, not a copy, so replacing its
            // content below also changes jsonObject; this is why mixDonateRoute builds the data
            // protocol first.
            JsonObject entityObject = entity.getAsJsonObject();
            JsonElement keyList = jsonObject.get("keyList");
            if (keyList != null) {
                JsonArray jsonArray = keyList.getAsJsonArray();
                JsonObject contentObj = entity.getAsJsonObject().get("content").getAsJsonObject();
                DcsLog.debug(TAG, "buildIntentItem " + "keyList =" + jsonArray + "contentKeyList=" + contentObj.keySet());
                JsonObject contentObject = new JsonObject();
                for (JsonElement keyPoint : jsonArray) {
                    // getAsString throws for a non-primitive keyList entry; buildIntentProtocol
                    // catches that and returns null.
                    String key = keyPoint.getAsString();
                    JsonElement jsonElement = contentObj.get(key);
                    if (jsonElement != null) {
                        contentObject.add(key, jsonElement);
                    }
                }
                entityObject.add("content", contentObject);
                intent.add("entity", entityObject);
            } else {
                intent.add("entity", entityObject);
            }
        }
        return intent;
    }

    /**
     * When the provider replies, every field comes from the Bundle, routeCode and oper included,
     * not from the request; Bundle.getInt gives 0 for a missing key and getString gives null. With
     * no reply, the request's routeCode and oper go into a 2000 reply.
     */
    private DataResponse buildRouteResponse(ClientOperRequest operRequest, Bundle aieDataResponse) {
        DataResponse dataResponse = null;
        if (aieDataResponse != null) {
            dataResponse = new DataResponse.DataResponseBuilder()
                    .withRouteCode(aieDataResponse.getInt("routeCode"))
                    .withCode(aieDataResponse.getInt("code"))
                    .withSubCode(aieDataResponse.getInt("subCode"))
                    .withOper(aieDataResponse.getInt("oper"))
                    .withErrorMsg(aieDataResponse.getString("errorMsg"))
                    .build();
        } else {
            dataResponse = new DataResponse.DataResponseBuilder()
                    .withRouteCode(operRequest.getRouteCode())
                    .withCode(2000)
                    .withOper(operRequest.getOper())
                    .withErrorMsg("aie dataResponse is null")
                    .build();
        }
        DcsLog.debug(TAG, "dataDonateRoute request: routeCode=" + operRequest.getRouteCode() + ", requestId=" + operRequest.getRequestId()
                + ", requestParams=" + operRequest.getRequestParams() + ", oper=" + operRequest.getOper()
                + ", response: code=" + dataResponse.getCode() + ", subCode=" + dataResponse.getSubCode() + ", errorMsg=" + dataResponse.getErrorMsg());
        return dataResponse;
    }

    private DataResponse buildMixResponse(ClientOperRequest operRequest, int donateMode, boolean donateSuccess, String donateProtocol, String intentProtocol, Bundle dataResponse, Bundle intentResponse) {
        // code, subCode, respCode and errorMsg start at -1 or null, so the log line shows which
        // provider replies were actually read.
        int code = -1;
        String errorMsg = null;
        int respCode = -1;
        int subCode = -1;

        DataResponse mixResponse;
        if (!donateSuccess) {
            // only the intent donation was made, so its result alone decides the response
            if (intentResponse != null) {
                // respCode 0 gives 1000 here; any other respCode, or no intent reply at all, gives
                // 2000 with the same message.
                respCode = intentResponse.getInt("respCode");
                if (respCode == 0) {
                    mixResponse = new DataResponse.DataResponseBuilder()
                            .withRouteCode(operRequest.getRouteCode())
                            .withCode(1000)
                            .withOper(operRequest.getOper())
                            .build();
                } else {
                    mixResponse = new DataResponse.DataResponseBuilder()
                            .withRouteCode(operRequest.getRouteCode())
                            .withCode(2000)
                            .withOper(operRequest.getOper())
                            .withErrorMsg("aie intentResponse fail")
                            .build();
                }
            } else {
                mixResponse = new DataResponse.DataResponseBuilder()
                        .withRouteCode(operRequest.getRouteCode())
                        .withCode(2000)
                        .withOper(operRequest.getOper())
                        .withErrorMsg("aie intentResponse fail")
                        .build();
            }
            // This branch returns early, so the debug log at the end only covers requests where
            // donation was supported.
            return mixResponse;
        } else {
            // Both replies must be present. When the intent reply has respCode 0, the data
            // provider's code, subCode and errorMsg pass through unchanged. Example: code 1000,
            // subCode 0, respCode 0 gives code 1000; the same data reply with respCode 5 gives
            // 2000.
            if (dataResponse != null && intentResponse != null) {
                code = dataResponse.getInt("code");
                subCode = dataResponse.getInt("subCode");
                errorMsg = dataResponse.getString("errorMsg");
                respCode = intentResponse.getInt("respCode");
                if (respCode == 0) {
                    mixResponse = new DataResponse.DataResponseBuilder()
                            .withRouteCode(operRequest.getRouteCode())
                            .withCode(code)
                            .withSubCode(subCode)
                            .withOper(operRequest.getOper())
                            .withErrorMsg(errorMsg)
                            .build();
                } else {
                    mixResponse = new DataResponse.DataResponseBuilder()
                            .withRouteCode(operRequest.getRouteCode())
                            .withCode(2000)
                            .withOper(operRequest.getOper())
                            .withErrorMsg("aie intentResponse fail")
                            .build();
                }
            } else {
                // A missing reply from either provider call gives 2000, whatever the other call
                // returned.
                mixResponse = new DataResponse.DataResponseBuilder()
                        .withRouteCode(operRequest.getRouteCode())
                        .withCode(2000)
                        .withOper(operRequest.getOper())
                        .withErrorMsg("aie dataResponse or intentResponse is null")
                        .build();
            }
        }
        DcsLog.debug(TAG, "mixDonateRoute request: routeCode=" + operRequest.getRouteCode() + ", requestId=" + operRequest.getRequestId()
                + ", donateMode=" + donateMode + ", dataRequest=" + donateProtocol + ", intentRequest=" + intentProtocol
                + ", oper=" + operRequest.getOper() + ", dataResponse: code=" + code + ", subCode=" + subCode
                + ", errorMsg=" + errorMsg + ", intentResponse: respCode=" + respCode + ", mixResponse: code=" + mixResponse.getCode());
        return mixResponse;
    }

    /**
     * The same keys serve both data donation calls. payload is the raw body for route 1000001 and
     * the derived data protocol for route 1000002.
     */
    private Bundle buildRequestBundle(ClientOperRequest operRequest, String payload) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("requestId", operRequest.getRequestId());
        requestBundle.putInt("oper", operRequest.getOper());
        requestBundle.putInt("routeCode", operRequest.getRouteCode());
        requestBundle.putString("payload", payload);
        return requestBundle;
    }

    /**
     * Intent calls carry only the payload and protocolVersion 2, without the request id, oper or
     * route code.
     */
    private Bundle buildIntentBundle(ClientOperRequest operRequest, String payload) {
        Bundle intentBundle = new Bundle();
        intentBundle.putString("payload", payload);
        intentBundle.putInt("protocolVersion", 2);
        return intentBundle;
    }

    /**
     * Each call acquires its own unstable client for the request's URI, and try-with-resources
     * closes it when the call returns. The result is null when no provider matches, and also when
     * parsing the URI, acquiring the client or the call throws, so callers treat null as failure.
     */
    private Bundle callProvider(ClientOperRequest operRequest, String method, String arg, Bundle bundle) {
        try (ContentProviderClient clientUnstable = context.getContentResolver().acquireUnstableContentProviderClient(Uri.parse(operRequest.getUri()))) {
            if (clientUnstable == null) {
                return null;
            }
            DcsLog.debug(TAG, "call method=" + method + ", arg=" + arg);
            return clientUnstable.call(method, arg, bundle);
        } catch (Exception e) {
            DcsLog.error(TAG, "call exception method=" + method + ", arg=" + arg + ", e=" + e);
        }
        return null;
    }

    // returns true when the request is invalid
    private boolean validateDonateRequest(int routeCode, JsonObject jsonObject) {
        // Checks run top to bottom and stop at the first problem, logging the field that failed.
        // protocolVer, donateMode, meta and data are required on every route.
        JsonElement protocolVer = jsonObject.get("protocolVer");
        if (protocolVer == null) {
            DcsLog.error(TAG, "requestInvalid: protocolVer is null");
            return true;
        }
        JsonElement donateMode = jsonObject.get("donateMode");
        if (donateMode == null) {
            DcsLog.error(TAG, "requestInvalid: donateMode is null");
            return true;
        }
        JsonElement meta = jsonObject.get("meta");
        if (meta == null) {
            DcsLog.error(TAG, "requestInvalid: meta is null");
            return true;
        }
        JsonElement data = jsonObject.get("data");
        if (data == null) {
            DcsLog.error(TAG, "requestInvalid: data is null");
            return true;
        }

        JsonElement type = jsonObject.get("type");
        // id, name, version, type and source are required only on route 1000002. On other routes
        // type may be null, which validateDonateItem allows.
        if (1000002 == routeCode) {
            JsonElement id = jsonObject.get("id");
            if (id == null) {
                DcsLog.error(TAG, "requestInvalid: id is null");
                return true;
            }
            JsonElement name = jsonObject.get("name");
            if (name == null) {
                DcsLog.error(TAG, "requestInvalid: name is null");
                return true;
            }
            JsonElement version = jsonObject.get("version");
            if (version == null) {
                DcsLog.error(TAG, "requestInvalid: version is null");
                return true;
            }
            if (type == null) {
                DcsLog.error(TAG, "requestInvalid: type is null");
                return true;
            }
            JsonElement source = jsonObject.get("source");
            if (source == null) {
                DcsLog.error(TAG, "requestInvalid: source is null");
                return true;
            }
        }
        // getAsJsonObject throws if meta is not an object, and validateDonateRequestSafely turns
        // that into an invalid result; the same holds for schema and properties below.
        JsonObject metaObject = meta.getAsJsonObject();
        JsonElement bizCode = metaObject.get("bizCode");
        if (bizCode == null) {
            DcsLog.error(TAG, "requestInvalid: meta bizCode is null");
            return true;
        }
        JsonElement schema = metaObject.get("schema");
        if (schema == null) {
            DcsLog.error(TAG, "requestInvalid: meta schema is null");
            return true;
        }
        JsonElement meteVersion = metaObject.get("version");
        if (meteVersion == null) {
            DcsLog.error(TAG, "requestInvalid: meta version is null");
            return true;
        }
        JsonElement metaSource = metaObject.get("source");
        if (metaSource == null) {
            DcsLog.error(TAG, "requestInvalid: meta source is null");
            return true;
        }

        JsonObject schemaObject = schema.getAsJsonObject();
        JsonElement properties = schemaObject.get("properties");
        if (properties == null) {
            DcsLog.error(TAG, "requestInvalid: schema properties is null");
            return true;
        }
        JsonObject propertiesObject = properties.getAsJsonObject();
        JsonElement entity = propertiesObject.get("entity");
        JsonElement action = propertiesObject.get("action");
        // The schema has to describe at least one of entity or action.
        if (entity == null && action == null) {
            DcsLog.error(TAG, "requestInvalid: schema properties entity and action are both null");
            return true;
        }

        // Mode 1 needs data to be one object. Mode 2 needs an array and checks each item, stopping
        // at the first bad one; an empty array passes. Any other mode skips the data checks and
        // passes.
        int donateModeInt = donateMode.getAsInt();
        if (donateModeInt == 1) {
            if (data.isJsonObject()) {
                JsonObject dataObject = data.getAsJsonObject();
                return validateDonateItem(routeCode, donateModeInt, type, dataObject);
            } else {
                DcsLog.error(TAG, "requestInvalid: donateMode=" + donateModeInt + ", data is not JsonObject");
                return true;
            }
        } else if (donateModeInt == 2) {
            if (data.isJsonArray()) {
                JsonArray dataArray = data.getAsJsonArray();
                for (JsonElement dataElement : dataArray) {
                    // Throws if an array element is not an object. validateDonateRequestSafely
                    // treats that exception as an invalid request.
                    JsonObject dataObject = dataElement.getAsJsonObject();
                    if (validateDonateItem(routeCode, donateModeInt, type, dataObject)) {
                        return true;
                    }
                }
            } else {
                DcsLog.error(TAG, "requestInvalid: donateMode=" + donateModeInt + ", data is not JsonArray");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an invalid item: it needs entity or action, and an entity must carry
     * content. On route 1000002, type also limits the item: type 1 forbids entity and type 2
     * forbids action, so type 1 items are action-only and type 2 items entity-only.
     */
    private boolean validateDonateItem(int routeCode, int donateMode, JsonElement type, JsonObject dataObject) {
        JsonElement entity = dataObject.get("entity");
        JsonElement action = dataObject.get("action");
        if (entity == null && action == null) {
            DcsLog.error(TAG, "requestInvalid: donateMode is " + donateMode + ", entity and action are both null");
            return true;
        }
        if (1000002 == routeCode && type != null) {
            // getAsInt throws for a non-numeric type such as "abc", which the safe wrapper treats
            // as invalid.
            int typeInt = type.getAsInt();
            if (typeInt == 1 && entity != null) {
                DcsLog.error(TAG, "requestInvalid: donateMode is " + donateMode + ", type is " + typeInt + ", entity is not null");
                return true;
            }
            if (typeInt == 2 && action != null) {
                DcsLog.error(TAG, "requestInvalid: donateMode is " + donateMode + ", type is " + typeInt + ", action is not null");
                return true;
            }
        }
        if (entity != null) {
            // An entity that is not an object makes getAsJsonObject throw, which again counts as
            // invalid through the wrapper.
            JsonObject entityObj = entity.getAsJsonObject();
            JsonElement contentEle = entityObj.get("content");
            if (contentEle == null) {
                DcsLog.error(TAG, "requestInvalid: donateMode is " + donateMode + ", content is null");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when type, source or data is absent. Presence alone is checked; an explicit
     * JSON null is a JsonNull element, not null, so it passes here.
     */
    private boolean validateMemoryParams(JsonObject jsonObject) {
        JsonElement type = jsonObject.get("type");
        if (type == null) {
            DcsLog.error(TAG, "requestInvalid: type is null");
            return true;
        }
        JsonElement source = jsonObject.get("source");
        if (source == null) {
            DcsLog.error(TAG, "requestInvalid: source is null");
            return true;
        }
        JsonElement data = jsonObject.get("data");
        if (data == null) {
            DcsLog.error(TAG, "requestInvalid: data is null");
            return true;
        }
        return false;
    }

    /**
     * The same presence check as for add and update, minus data; the remaining delete fields are
     * read when the body is decoded into MemoryDelete.
     */
    private boolean validateDeleteParams(JsonObject jsonObject) {
        JsonElement type = jsonObject.get("type");
        if (type == null) {
            DcsLog.error(TAG, "requestInvalid: type is null");
            return true;
        }
        JsonElement source = jsonObject.get("source");
        if (source == null) {
            DcsLog.error(TAG, "requestInvalid: source is null");
            return true;
        }
        return false;
    }

    // returns null when the body cannot be parsed
    private JsonElement parseRequest(String params) {
        try {
            // Malformed text throws here and is caught, so callers only need to check for null and
            // isJsonObject.
            return JsonParser.parseString(params);
        } catch (Exception e) {
            DcsLog.error(TAG, "parseRequest exception e " + e);
            return null;
        }
    }

    // returns true when the request is invalid, including when checking it throws
    private boolean validateDonateRequestSafely(int routeCode, JsonObject jsonObject) {
        try {
            // Catching here covers every getAsJsonObject, getAsJsonArray and getAsInt inside
            // validation, so a wrongly typed field ends in a 5000 reply instead of an exception on
            // the executor thread.
            return validateDonateRequest(routeCode, jsonObject);
        } catch (Exception e) {
            DcsLog.error(TAG, "requestInvalid: exception e " + e);
            return true;
        }
    }
}
