/**
 * An empty package-private class with no members.
 */
class Placeholder {

}
