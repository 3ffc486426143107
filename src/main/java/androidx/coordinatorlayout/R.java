package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968958;
        public static final int keylines = 2130969467;
        public static final int layout_anchor = 2130969494;
        public static final int layout_anchorGravity = 2130969495;
        public static final int layout_behavior = 2130969496;
        public static final int layout_dodgeInsetEdges = 2130969545;
        public static final int layout_insetEdge = 2130969555;
        public static final int layout_keyline = 2130969556;
        public static final int statusBarBackground = 2130970118;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296463;
        public static final int end = 2131296676;
        public static final int left = 2131296864;
        public static final int none = 2131297049;
        public static final int right = 2131297310;
        public static final int start = 2131297466;
        public static final int top = 2131297619;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131756444;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130969467, 2130970118};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969494, 2130969495, 2130969496, 2130969545, 2130969555, 2130969556};

        private styleable() {
        }
    }
}
