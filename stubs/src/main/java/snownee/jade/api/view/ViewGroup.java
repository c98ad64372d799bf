// Stand-in for Jade's ViewGroup: only what this project calls.
package snownee.jade.api.view;

import java.util.List;

public class ViewGroup<T> {
    public List<T> views;

    public ViewGroup(List<T> views) {
        this.views = views;
    }
}