package com.bralerix.gravity;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.util.Random;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;

import org.jbox2d.common.Vec2;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * Keeps a physics world in step with the host's children. Each child's body is stored in its
 * gravity_keyboard_body_tag, and four static walls enclose the host's bounds. Each step copies
 * body positions and rotations back onto the views.
 */
public class GravityController {
    /**
     * The host.
     */
    private ViewGroup host;
    /**
     * These are defaults for child bodies; the walls use their own fixed values.
     */
    private float restitution = 0.3f;
    private float friction = 0.3f;
    /**
     * Display density, also used as the body density for a child without a density tag.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * The width.
     */
    private int width;

    /**
     * The height.
     */
    private int height;

    /**
     * The scale.
     */
    private float scale = 50.0f;

    /**
     * The bottom wall.
     */
    private Body bottomWall;

    /**
     * The left wall.
     */
    private Body leftWall;

    /**
     * The right wall.
     */
    private Body rightWall;

    /**
     * The top wall.
     */
    private Body topWall;

    /**
     * The world.
     */
    private World world;

    /**
     * The running.
     */
    private boolean running = true;

    /**
     * The last gravity x.
     */
    private float lastGravityX;

    /**
     * The last gravity y.
     */
    private float lastGravityY;

    /**
     * The still count x.
     */
    private int stillCountX;

    /**
     * The still count y.
     */
    private int stillCountY;

    /**
     * The random.
     */
    private final Random random = new Random();

    /**
     * Instantiates a new gravity controller.
     *
     * @param view the view
     */
    public GravityController(final ViewGroup view) {
        host = view;
    }

    /**
     * Adds the body.
     *
     * @param world the world
     * @param view  the view
     */
    private void addBody(final World world, final View view) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        float viewCenterX = view.getX() + view.getWidth() * 0.5f;
        float viewCenterY = view.getY() + view.getHeight() * 0.5f;
        bodyDef.position.set(toWorld(viewCenterX), toWorld(viewCenterY));
        // A child tagged Boolean true gets a circle. A missing or false tag gives a box of the
        // view's size.
        Boolean isCircle = (Boolean) view.getTag(R.id.gravity_keyboard_view_circle_tag);
        Shape shape = null;
        if (isCircle != null && isCircle) {
            shape = createCircleShape(view);
        } else {
            shape = createRectShape(view);
        }
        Float fixtureDensity = (Float) view.getTag(R.id.gravity_keyboard_view_density_tag);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        // Uses the child's density tag if present, else the display density, e.g. 2.75 on a 440
        // dpi screen.
        fixtureDef.density = fixtureDensity != null ? fixtureDensity : density;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        view.setTag(R.id.gravity_keyboard_body_tag, body);
        // Each component of the random vector lies in -50..49.
        body.applyLinearImpulse(new Vec2(random.nextInt(100) - 50, random.nextInt(100) - 50),
                body.getPosition());
    }

    private Shape createCircleShape(final View view) {
        Shape shape = new CircleShape();
        // Only the view's width is used, halved and in world units. The height is ignored.
        shape.setRadius(toWorld(view.getWidth() * 0.5f));
        return shape;
    }

    /**
     * Adds the left right walls.
     */
    private void addLeftRightWalls() {
        final float wallL = 0.0f;
        final float wallR = 0.0f;
        // Walls extend one world unit (50 px) on each side of their center line.
        final float wallHalfWidth = toWorld(scale);
        final float wallHalfHeight = toWorld(height);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(wallHalfWidth, wallHalfHeight);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        // Centered half a thickness left of x = 0, so the inner face sits on the host's left edge.
        bodyDef.position.set(wallL - wallHalfWidth, wallHalfHeight);
        leftWall = world.createBody(bodyDef);
        leftWall.createFixture(fixtureDef);
        // Centered half a thickness past the width. For example, a width of 1080 gives x = 21.6 +
        // 1 = 22.6, with the inner face at 21.6.
        bodyDef.position.set(toWorld(width) + wallHalfWidth, wallR);
        rightWall = world.createBody(bodyDef);
        rightWall.createFixture(fixtureDef);
    }

    /**
     * Creates the rect shape.
     *
     * @param view the view
     * @return the shape
     */
    private Shape createRectShape(final View view) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(toWorld(view.getWidth() * 0.5f),
                toWorld(view.getHeight() * 0.5f));
        return shape;
    }

    /**
     * Adds the top bottom walls.
     */
    private void addTopBottomWalls() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.STATIC;
        PolygonShape groundBox = new PolygonShape();
        final float wallHalfWidth = toWorld(width);
        final float wallHalfHeight = toWorld(scale);
        final float wallT = 0.0f;
        final float wallB = 0.0f;
        groundBox.setAsBox(wallHalfWidth, wallHalfHeight);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.density = 0.5f;
        fixtureDef.restitution = 0.3f;
        fixtureDef.friction = 0.5f;
        // Centered half a thickness above y = 0, so its lower face is the host's top edge. The
        // bottom wall mirrors this at the height.
        bodyDef.position.set(wallT, -wallHalfHeight);
        topWall = world.createBody(bodyDef);
        topWall.createFixture(fixtureDef);
        bodyDef.position.set(wallB, toWorld(height) + wallHalfHeight);
        bottomWall = world.createBody(bodyDef);
        bottomWall.createFixture(fixtureDef);
    }

    /**
     * Rebuild world.
     */
    private void rebuildWorld() {
        // The world is created once. Later rebuilds pass only the old walls to destroyBody, then size
        // new walls from the current width and height.
        if (world == null) {
            world = new World(new Vec2(0, 10));
        } else {
            world.destroyBody(topWall);
            world.destroyBody(bottomWall);
            world.destroyBody(leftWall);
            world.destroyBody(rightWall);
        }
        addTopBottomWalls();
        addLeftRightWalls();
        final int childCount = host.getChildCount();
        float left = 0.0f;
        float top = 0.0f;
        float right = 0.0f + host.getWidth();
        float bottom = 0.0f + host.getHeight();
        for (int i = 0; i < childCount; i++) {
            View child = host.getChildAt(i);
            // A tagged child keeps its body unless keepInBounds had to move it. In that case the
            // old body goes to destroyBody and a new one is created at the clamped position. Untagged
            // children always get a new body.
            Body tag = (Body) child.getTag(R.id.gravity_keyboard_body_tag);
            if (tag != null) {
                final boolean changed = keepInBounds(left, right, top, bottom, child);
                if (!changed) {
                    continue;
                }
                world.destroyBody(tag);
            }
            addBody(world, child);
        }
    }

    /**
     * Checks if is gravity still.
     *
     * @param gravityX the gravity x reading
     * @param gravityY the gravity y reading
     * @param gravityZ the gravity z reading
     * @return true, if is gravity still
     */
    private boolean isGravityStill(final float gravityX, final float gravityY,
            final float gravityZ) {
        final float diffX = Math.abs(gravityX - lastGravityX);
        final float diffY = Math.abs(gravityY - lastGravityY);
        // gravityZ is the threshold for both axes. Each counter stops at 10 and resets on any
        // larger change.
        if (diffX < gravityZ) {
            if (stillCountX < 10) {
                stillCountX++;
            }
        } else {
            stillCountX = 0;
        }
        if (diffY < gravityZ) {
            if (stillCountY < 10) {
                stillCountY++;
            }
        } else {
            stillCountY = 0;
        }
        // Readings count as still only after 10 consecutive calls under the threshold on both
        // axes. While still, the last values are frozen, so slow drift is measured against the
        // reading where stillness began.
        boolean still = stillCountX >= 10 && stillCountY >= 10;
        if (!still) {
            lastGravityX = gravityX;
            lastGravityY = gravityY;
        }
        return still;
    }

    /**
     * To pixels.
     *
     * @param amount the amount
     * @return the float
     */
    private float toPixels(final float amount) {
        return amount * scale;
    }

    /**
     * To world.
     *
     * @param amount the amount
     * @return the float
     */
    private float toWorld(final float amount) {
        // 50 px per world unit: toWorld(100) = 2, toPixels(2) = 100.
        return amount / scale;
    }

    /**
     * To degrees.
     *
     * @param radians the radians
     * @return the float
     */
    private float toDegrees(float radians) {
        // Pi is taken as 3.14, so 1.57 gives 90.
        return radians / 3.14f * 180f;
    }

    /**
     * Keep in bounds.
     *
     * @param left   the left
     * @param right  the right
     * @param top    the top
     * @param bottom the bottom
     * @param view   the view
     * @return true, if the view was moved
     */
    private boolean keepInBounds(float left, float right, float top, float bottom, final View view) {
        boolean changed = false;
        if (view.getY() < top) {
            view.setY(top);
            changed = true;
        } else if (view.getY() + view.getHeight() > bottom) {
            bottom = bottom - view.getHeight();
            view.setY(bottom);
            changed = true;
        }
        if (view.getX() < left) {
            view.setX(left);
        } else if (view.getX() + view.getWidth() > right) {
            view.setX(right - view.getWidth());
        } else {
            return changed;
        }
        return true;
    }

    public void step() {
        if (!running) {
            return;
        }
        // Each call advances a fixed 1/60 s regardless of real frame time, so the simulation rate
        // follows the draw rate.
        final float timeStep = 1.0f / 60.0F;
        final int velocityIterations = 3;
        final int positionIterations = 10;
        world.step(timeStep, velocityIterations, positionIterations);
        final int childCount = host.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = host.getChildAt(i);
            Body body = (Body) child.getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                // Body positions are centers. Subtracting half the view size gives the top-left
                // that setX and setY expect.
                child.setX(toPixels(body.getPosition().x) - child.getWidth() * 0.5f);
                child.setY(toPixels(body.getPosition().y) - child.getHeight() * 0.5f);
                child.setRotation(toDegrees(body.getAngle() % 360));
            }
        }
        // Requests another draw, whose onDraw calls step again. The loop continues until stop
        // clears running.
        host.invalidate();
    }

    /**
     * On layout changed.
     */
    public void onLayoutChanged() {
        rebuildWorld();
    }

    /**
     * On gravity changed.
     *
     * @param gravityX the gravity x reading
     * @param gravityY the gravity y reading
     * @param gravityZ the gravity z reading
     */
    public void onGravityChanged(final float gravityX, final float gravityY, final float gravityZ) {
        if (world != null && world.getGravity() != null) {
            // Only the sign of each reading is kept: x and y of the world gravity become 10 or -10,
            // and a zero reading gives -10.
            world.getGravity().x = gravityX > 0 ? 10 : -10;
            world.getGravity().y = gravityY > 0 ? 10 : -10;
        }
        // Per-child pushes are skipped once readings have been steady, but the sign update above
        // still runs on every call.
        if (isGravityStill(gravityX, gravityY, gravityZ)) {
            return;
        }
        final int count = host.getChildCount();
        for (int i = 0; i < count; i++) {
            final Vec2 gravity = new Vec2(gravityX, gravityY);
            Body body = (Body) host.getChildAt(i).getTag(R.id.gravity_keyboard_body_tag);
            if (body != null) {
                body.applyLinearImpulse(gravity, body.getPosition());
            }
        }
    }

    void setSize(final int w, final int h) {
        width = w;
        height = h;
    }

    public void start() {
        setRunning(true);
    }

    public void stop() {
        setRunning(false);
    }

    /**
     * Invalidates either way, so start resumes the draw loop immediately.
     */
    public void setRunning(boolean flag) {
        running = flag;
        host.invalidate();
    }
}
