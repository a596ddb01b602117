/*
 * Stand-in for libgnustl_shared, the GNU C++ runtime the native renderer (libselverel) was built
 * against. The stand-in renderer is plain C, so this library is empty; Application still loads it
 * first, as it loads the real one.
 */
int gnustl_shared_stand_in;
