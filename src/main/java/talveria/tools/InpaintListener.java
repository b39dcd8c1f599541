package talveria.tools;

/**
 * What CriminisiInpaint's setListener takes; ToolsViewModel registers itself. It asks for no
 * member.
 */
public interface InpaintListener {
}
