/**
 * Empty named module: it exports no packages and reads only java.base implicitly.
 */
module fog_cloud_placement_ga_sa {
}
