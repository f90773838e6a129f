package loadmore;

/**
 * The state a list footer shows.
 */
public enum LoadStatus {
    Complete,
    Loading,
    Fail,
    End
}
