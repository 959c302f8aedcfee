/*
 * Declares a mapping from an id object to a name, plus name listing.
 */
package app.common.resolver;

import java.util.List;

public interface IdResolver {

    String toName(Object id);

    List<String> getNames();
}
