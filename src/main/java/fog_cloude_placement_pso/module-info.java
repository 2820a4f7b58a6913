/**
 * Empty named module: it exports no packages and reads only java.base implicitly.
 */
module fog_cloude_placement_pso {
}
