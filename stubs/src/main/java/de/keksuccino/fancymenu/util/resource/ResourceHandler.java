// Stand-in for FancyMenu's ResourceHandler: only what this project calls.
package de.keksuccino.fancymenu.util.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceHandler {
    protected Map<String, Resource> resources = new HashMap<>();
    protected List<String> failedSources = new ArrayList<>();
}
