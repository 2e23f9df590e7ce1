package kr.ixrolor.sys;

/**
 * Main keeps a field of this type; recording itself runs in Main.RecordThread.
 */
public class RecordSystem {
}
