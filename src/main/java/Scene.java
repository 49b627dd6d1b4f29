/**
 * A screen's own objects. No screen keeps any yet: the fields of this type are only cleared.
 */
public class Scene
{
}
