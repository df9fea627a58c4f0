package quaralor.simulator.lightsabersimulator;

public final class R {
    public static final class anim {
        public static final int inicializa=0x7f040000;
        public static final int off=0x7f040001;
        public static final int on=0x7f040002;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int amarillo=0x7f020000;
        public static final int azul=0x7f020001;
        public static final int blanco=0x7f020002;
        public static final int btncambio=0x7f020003;
        public static final int golpe=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int lightsword=0x7f020006;
        public static final int lila=0x7f020007;
        public static final int naranja=0x7f020008;
        public static final int rojo=0x7f020009;
        public static final int s1=0x7f02000a;
        public static final int s2=0x7f02000b;
        public static final int s3=0x7f02000c;
        public static final int s4=0x7f02000d;
        public static final int s5=0x7f02000e;
        public static final int s6=0x7f02000f;
        public static final int s7=0x7f020010;
        public static final int s8=0x7f020011;
        public static final int turquesa=0x7f020012;
        public static final int verde=0x7f020013;
    }
    public static final class id {
        public static final int btnCambio=0x7f0a0002;
        public static final int btnDummy1=0x7f0a0004;
        public static final int btnDummy2=0x7f0a0005;
        public static final int btnDummy3=0x7f0a0001;
        public static final int btnEspada=0x7f0a0003;
        public static final int camera_preview=0x7f0a0006;
        public static final int cameraSurfaceView=0x7f0a0007;
        public static final int controls_layout=0x7f0a000b;
        public static final int layout_controls=0x7f0a0000;
        public static final int layoutespada=0x7f0a000a;
        public static final int layoutluz=0x7f0a0008;
        public static final int luz=0x7f0a0009;
    }
    public static final class layout {
        public static final int controls=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int background=0x7f060000;
        public static final int clic=0x7f060001;
        public static final int golpe2=0x7f060002;
        public static final int golpe3=0x7f060003;
        public static final int golpe4=0x7f060004;
        public static final int golpe5=0x7f060005;
        public static final int golpe6=0x7f060006;
        public static final int golpe7=0x7f060007;
        public static final int golpe8=0x7f060008;
        public static final int golpe9=0x7f060009;
        public static final int off=0x7f06000a;
        public static final int on=0x7f06000b;
        public static final int s1=0x7f06000c;
        public static final int s2=0x7f06000d;
        public static final int s3=0x7f06000e;
        public static final int s4=0x7f06000f;
    }
    public static final class string {
        public static final int action_settings=0x7f080002;
        public static final int app_name=0x7f080000;
        public static final int hello_world=0x7f080001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
