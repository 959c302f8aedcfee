package app.msg.json;

import java.io.Serializable;

/**
 * Marker for nested objects that {@link JsonFieldBinder} fills from a JSON
 * object through their {@link app.msg.json.field.JsonField} fields.
 */
public interface JsonModel extends Serializable {
}
