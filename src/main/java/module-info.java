/**
 * An open module, so its packages allow reflective access at run time; it reads JavaFX, AWT,
 * hutool, logging and UI libraries.
 */
open module picture {
    requires javafx.controls;
    requires cn.hutool;
    requires java.desktop;
    requires java.xml;
    requires java.sql;
    requires jdk.httpserver;
    requires org.slf4j;
    requires atlantafx.base;
    requires org.kordamp.ikonli.javafx;
    requires org.kordamp.ikonli.material2;
    requires com.dlsc.formsfx;
    requires image4j;
    requires imagetool;
}
