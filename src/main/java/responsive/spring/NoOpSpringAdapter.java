package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.b_2;

public class NoOpSpringAdapter implements SpringAdapter {

    @Override
    public b_2 createSpec(int value, GridItemMargin margin) {
        // Always returns null, so callers must tolerate a missing spec.
        return null;
    }

}
