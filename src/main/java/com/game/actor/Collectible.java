package com.game.actor;

import com.game.core.graphics.GameGraphics;

import java.io.IOException;

/**
 * Actor with a single behavior, 401; unlike Spawner it returns true even when the base update
 * fails.
 */
public class Collectible extends Actor {

    @Override
    public boolean updateLogic() {
        if (super.updateLogic()) {
            switch(com.game.core.data.ActorTypes.behaviors[classId]) {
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
    public void load(GameGraphics dc) throws IOException {
        super.load(dc);
    }
}
