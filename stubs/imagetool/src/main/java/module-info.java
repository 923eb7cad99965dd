/**
 * Stand-in for the imagetool library (see README): the classes that the picture module calls.
 */
module imagetool {
    requires transitive java.desktop;
    exports cn.xsshome.imagetool.convert;
    exports cn.xsshome.imagetool.util;
}
