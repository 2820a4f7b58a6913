/**
 * Empty named module: it exports no packages and reads only java.base implicitly.
 */
module fog_cloud_Placement_ga {
}
