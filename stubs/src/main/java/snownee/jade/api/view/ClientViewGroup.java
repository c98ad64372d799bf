// Stand-in for Jade's ClientViewGroup: only what this project calls.
package snownee.jade.api.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class ClientViewGroup<T> {
    public List<T> views;

    public ClientViewGroup(List<T> views) {
        this.views = views;
    }

    public static <IN, OUT> List<ClientViewGroup<OUT>> map(List<ViewGroup<IN>> groups, Function<IN, OUT> itemFactory,
            @Nullable BiConsumer<ViewGroup<IN>, ClientViewGroup<OUT>> clientGroupDecorator) {
        List<ClientViewGroup<OUT>> out = new ArrayList<>();
        for (ViewGroup<IN> group : groups) {
            List<OUT> views = new ArrayList<>();
            for (IN in : group.views) views.add(itemFactory.apply(in));
            ClientViewGroup<OUT> clientGroup = new ClientViewGroup<>(views);
            if (clientGroupDecorator != null) clientGroupDecorator.accept(group, clientGroup);
            out.add(clientGroup);
        }
        return out;
    }
}