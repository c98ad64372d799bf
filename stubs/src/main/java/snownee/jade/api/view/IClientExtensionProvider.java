// Stand-in for Jade's IClientExtensionProvider: only what this project calls.
package snownee.jade.api.view;

import java.util.List;

import snownee.jade.api.Accessor;
import snownee.jade.api.IJadeProvider;

public interface IClientExtensionProvider<IN, OUT> extends IJadeProvider {
    List<ClientViewGroup<OUT>> getClientGroups(Accessor<?> accessor, List<ViewGroup<IN>> groups);
}