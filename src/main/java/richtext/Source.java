package richtext;

import java.util.List;

import marker.Marker;
import markup.Resource;

public interface Source {
    /**
     * Resolves a URL to a Resource for the renderer.
     */
    Resource load(String url);
    List<Marker> getMarkers();
}
