/*
 * Actor whose tick calls tryEnterCast only for class kind 401, and only once the base Actor update
 * succeeds. It always reports true, and drawing is left to Actor.
 */
package com.game.actor;

import com.game.engine.graphics.Graphics;

import java.io.IOException;

public class Collectible extends Actor {

    @Override
    public boolean updateLogic() {
        if (super.updateLogic()) {
            switch(com.a.a.f.ResourceLoader.classKinds[classId]) {
            case 401:
                tryEnterCast();
                break;
            default:
                break;
            }
        }
        return true;
    }

    @Override
    public void drawActor(Graphics dc) throws IOException {
        super.drawActor(dc);
    }
}
