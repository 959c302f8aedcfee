/*
 * Fills an object's @JsonField fields from a JSON object by reflection, choosing a conversion from
 * each field's declared type. parseInto handles scalars, raw JSON values and nested JsonModel
 * objects, recursing into itself for the nested ones. List fields go through parseList, which
 * reads the generic element type with elementType and then either converts each element with
 * parseElement or recurses for lists of lists. Model elements loop back into parseInto, so one
 * call binds a whole tree, and no state is shared.
 */
package app.msg.json;

import app.common.log.Logger;
import app.msg.json.field.JsonField;
import app.util.JsonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Field-annotation-driven JSON payload parser. */
public class JsonFieldBinder {

    /** handle parser field */
    public static void parseInto(Object r, JSONObject json) {
        // A null JSON leaves every field untouched.
        if (json == null) {
            return;
        }
        // getDeclaredFields covers only fields declared on the runtime class itself, so annotated
        // fields inherited from a superclass are not filled.
        Field[] fields = r.getClass().getDeclaredFields();
        for (Field field : fields) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField != null) {
                try {
                    Class<?> type = field.getType();
                    String key = jsonField.key();
                    field.setAccessible(true);
                    if (type == String.class) {
                        field.set(r, JsonUtils.getString(json, key));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(r, JsonUtils.getInt(json, key));
                    } else if (type == long.class || type == Long.class) {
                        field.set(r, JsonUtils.getLong(json, key));
                    } else if (type == float.class || type == Float.class) {
                        field.set(r, (float) JsonUtils.getDouble(json, key));
                    } else if (type == double.class || type == Double.class) {
                        field.set(r, JsonUtils.getDouble(json, key));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Boolean.valueOf gives true only for the text "true" in any case; any
                        // other value, or null, binds false.
                        field.set(r, Boolean.valueOf(JsonUtils.getString(json, key)));
                    } else if (type == JSONObject.class) {
                        field.set(r, JsonUtils.getJsonObject(json, key));
                    } else if (type == JSONArray.class) {
                        field.set(r, JsonUtils.getJsonArray(json, key));
                    } else if (type == Object.class) {
                        field.set(r, JsonUtils.getObject(json, key));
                    } else if (JsonModel.class.isAssignableFrom(type)) {
                        // A missing nested object leaves the field's current value in place;
                        // otherwise a fresh instance from the no-arg constructor is filled
                        // recursively.
                        JSONObject subJson = JsonUtils.getJsonObject(json, key);
                        if (subJson != null) {
                            JsonModel entity = (JsonModel) type.newInstance();
                            parseInto(entity, subJson);
                            field.set(r, entity);
                        }
                    } else if (List.class.isAssignableFrom(type)) {
                        JSONArray array = JsonUtils.getJsonArray(json, key);
                        // For List<Item> the element type is Item; a raw List gives null, which
                        // parseList turns into an empty list.
                        Type subType = field.getGenericType();
                        List<Object> list = parseList(array, elementType(subType));
                        // The field gets a list, empty rather than null, even when the key is
                        // missing or the array is empty.
                        field.set(r, list);
                    }
                } catch (Exception e) {
                    // A failure on one field is logged and the loop goes on with the next field.
                    Logger.error("attachparser", "is exception" + e);
                }
            }
        }
    }

    /**
     * 所有的列表数据都走这个
     */
    private static List<Object> parseList(JSONArray jsonArray, Type typeBase) {
        // Every path returns this list, so callers never get null.
        List<Object> targetList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return targetList;
        }
        if (typeBase instanceof Class) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object targetElement = parseElement(jsonArray, i, (Class<?>) typeBase);
                targetList.add(targetElement);
            }
        } else if (typeBase instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) typeBase;
            // Only List-typed parameterized elements are handled; other parameterized types,
            // wildcards or type variables yield an empty list.
            if (!(parameterizedType.getRawType() instanceof Class)) {
                return targetList;
            }

            Class<?> rawTypeClass = (Class<?>) parameterizedType.getRawType();
            if (List.class.isAssignableFrom(rawTypeClass)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // For List<List<String>> each inner array is read here and parsed with element
                    // type String, recursing one level per list nesting.
                    JSONArray jsonArray2 = JsonUtils.getJsonArray(jsonArray, i);
                    Type type2 = elementType(parameterizedType);
                    List<Object> list = JsonFieldBinder.parseList(jsonArray2, type2);
                    targetList.add(list);
                }
            }
        }
        return targetList;
    }

    /**
     * 获取泛型中的实际类型
     */
    private static Type elementType(Type type) {
        // Returns the first type argument, e.g. Item for List<Item>, or null for a type without
        // arguments.
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null && types.length > 0) {
                return types[0];
            }
        }
        return null;
    }

    private static Object parseElement(JSONArray jsonArray2, int i, Class<?> typeBaseClass) {
        Object elementObject = null;
        // A non-object element, or a model class that cannot be constructed, adds null at that
        // position.
        if (JsonModel.class.isAssignableFrom(typeBaseClass)) {
            JSONObject jsonObject = jsonArray2.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    JsonModel entity = (JsonModel) typeBaseClass.newInstance();
                    parseInto(entity, jsonObject);
                    return entity;
                } catch (Exception e) {
                    // typeBaseClass没有无参构造函数或权限不够时会抛出异常
                    e.printStackTrace();
                }
            }
        } else if (typeBaseClass == String.class) {
            // The org.json opt accessors give defaults for a missing element (empty string, 0,
            // NaN, false or null) instead of throwing.
            elementObject = jsonArray2.optString(i);
        } else if (typeBaseClass == Integer.class) {
            elementObject = jsonArray2.optInt(i);
        } else if (typeBaseClass == Long.class) {
            elementObject = jsonArray2.optLong(i);
        } else if (typeBaseClass == Float.class) {
            elementObject = (float) jsonArray2.optDouble(i);
        } else if (typeBaseClass == Double.class) {
            elementObject = jsonArray2.optDouble(i);
        } else if (typeBaseClass == Boolean.class) {
            elementObject = jsonArray2.optBoolean(i);
        } else if (typeBaseClass == JSONObject.class) {
            elementObject = jsonArray2.optJSONObject(i);
        } else if (typeBaseClass == JSONArray.class) {
            elementObject = jsonArray2.optJSONArray(i);
        } else if (typeBaseClass == Object.class) {
            elementObject = jsonArray2.opt(i);
        }
        // Element classes not matched above add null.
        return elementObject;
    }
}
