package fr.zallavel.glips.rtda.components.picture;

/**
 * The picture of a view shown by the runtime, to which its actions and animations belong
 */
public class SVGPicture {
}
