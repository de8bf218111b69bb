/*
 * Draws a MeshBuffers model as a scene item with fixed-function OpenGL ES. The scale fields hold
 * target sizes, and draw divides them by the model's extents so the mesh is stretched to those
 * sizes; setModel starts them at the model's own extents, giving a factor of 1. draw uses
 * per-vertex colors, normals and texture coordinates when the model supplies them and falls back
 * to a flat color.
 */
package com.prinedex.tiffany.world;

import javax.microedition.khronos.opengles.GL10;

public class ModelNode extends BitmapSource {
    private static final String TAG = "TFImportModel";
    
    protected MeshBuffers model;
    protected float[] color = new float[4];
    
    public ModelNode(MeshBuffers model) {
        super();
        
        setModel(model);
        setColor(1.f, 1.f, 1.f, 1.f);
    }
    
    public float getWidth() {
        return model == null ? 0.f : model.bounds[1] - model.bounds[0];
    }
    
    public float getHeight() {
        return model == null ? 0.f : model.bounds[3] - model.bounds[2];
    }
    
    public float getDepth() {
        return model == null ? 0.f : model.bounds[5] - model.bounds[4];
    }
    
    public void setModel(MeshBuffers model) {
        this.model = model;
        this.scaleX = 1.f;
        this.scaleY = 1.f;
        this.scaleZ = 1.f;
        // vertexBuffer refers to the model's own vertex buffer; it is null when there is no model.
        this.vertexBuffer = null;
        
        if (model != null) {
            scaleX = this.model.bounds[1] - this.model.bounds[0];
            scaleY = this.model.bounds[3] - this.model.bounds[2];
            scaleZ = this.model.bounds[5] - this.model.bounds[4];
            vertexBuffer = this.model.vertices;
        }
    }
    
    public MeshBuffers getModel() {
        return this.model;
    }
    
    public void scaleToSize(float newWidth, float newHeight, float newDepth) {
        // Multiplies extents by factors: width 2 and newWidth 3 give scaleX 6, drawn at 6 / 2 = 3
        // times.
        scaleX = getWidth() * newWidth;
        scaleY = getHeight() * newHeight;
        scaleZ = getDepth() * newDepth;
    }
    
    public void setScale(float newWidth, float newHeight, float newDepth) {
        // Takes absolute sizes: with width 2, setScale(4, ...) draws at 4 / 2 = 2 times along x.
        this.scaleX = newWidth;
        this.scaleY = newHeight;
        this.scaleZ = newDepth;
    }
    
    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }
    
    void draw(GL10 gl, int pass) {
        if (visible && active && model != null && model.isLoaded()) {
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, model.vertices);
            
            if (model.colors != null) {
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glColorPointer(4, GL10.GL_FLOAT, 0, model.colors);
            } else {
                gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                // Without per-vertex colors, the stored RGB is used with the inherited alpha field
                // as alpha.
                gl.glColor4f(color[0], color[1], color[2], alpha);
            }
            
            if (model.normals != null) {
                gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
                // GL_RESCALE_NORMAL has GL rescale normals that the glScalef below would otherwise
                // lengthen or shorten.
                gl.glEnable(GL10.GL_RESCALE_NORMAL);
                gl.glNormalPointer(GL10.GL_FLOAT, 0, model.normals);
            } else {
                gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            }
            
            if (model.texCoords != null) {
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, model.texCoords);
                // Binds the first texture only when the inherited texture holds at least one
                // entry.
                if(texture.count() > 0){
                	texture.bind(gl, 0);
                }
            } else {
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            }
            
            gl.glDisable(GL10.GL_CULL_FACE);
            // Applies to the current matrix and is not undone in this method.
            gl.glScalef(scaleX / getWidth(), scaleY / getHeight(), scaleZ / getDepth());
        
            model.draw(gl);
            
            // After drawing, the color and normal arrays are off, the texture coordinate array is
            // on and culling is on.
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            
            gl.glEnable(GL10.GL_CULL_FACE);
        }
    }
}
